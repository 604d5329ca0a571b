/*
 * Changes how many copies of a book are in the shopping cart. The handler receives the server
 * status as what, and the caller's arg1 is passed through unchanged.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.L;

public class ChangeShoppingCarBookNum extends HttpRequestHelper {

    /**
     * The caller's tag, echoed in arg1 of every reply, success or failure.
     */
    private int arg1;

    public void addCommnet(String passportGid, String bibGid, String btype, String num, String orgGid, Handler handler, int arg1) {
        this.arg1 = arg1;
        // 请求参数
        params.put("passportGid", passportGid);
        params.put("bibGid", bibGid);
        params.put("btype", btype);
        params.put("num", num);
        params.put("orgGid", orgGid);
        params.put("sourceType", "2");
        // 请求接口
        doPost(params, "com.cloud.bizinterface.service.IShoppingCartService.changeShoppingCarBookNum(RequestParameterMap)", handler);
    }

    /**
     * 请求成功的回调方法
     */
    @Override
    public void onSuccessResult(String result, Handler handler) {
        L.v("ChangeShoppingCarBookNum", result);
        Message mesg = handler.obtainMessage();
        JSONObject resulttObj = JSON.parseObject(result);
        int status = resulttObj.getIntValue("status");
        String returnMsg = resulttObj.getString("returnMsg");
        // With status 1, obj is the Boolean result; otherwise obj is the reply text. Example:
        // {status:1,result:true} gives what 1 and obj true.
        if (status == 1) {
            boolean b = resulttObj.getBoolean("result");
            mesg.obj = b;
        } else {
            mesg.obj = returnMsg;
        }
        mesg.arg1 = arg1;
        mesg.what = status;
        handler.sendMessage(mesg);
    }

    /**
     * 请求失败的回调方法
     */
    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        Message mesg = handler.obtainMessage();
        mesg.obj = "操作失败";
        // A transport failure looks like a non-1 status: what 2, with a fixed failure message in
        // obj.
        mesg.what = 2;
        mesg.arg1 = arg1;
        handler.sendMessage(mesg);
    }
}
