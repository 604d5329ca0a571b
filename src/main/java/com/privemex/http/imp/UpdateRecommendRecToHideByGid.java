/*
 * Asks the reader-recommendation service to hide one record by gid and reports to a Handler. The
 * caller's what code is kept in a field between the request and the callbacks. Every Message
 * carries that what, arg1 1 for success or 2 for failure, and obj holding either the boolean
 * result or a message text.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

public class UpdateRecommendRecToHideByGid extends HttpRequestHelper {
    private int what;

    public void addcomment(String gid, int what, Handler handler) {
        this.what=what;
        params.put("gid", gid);
        doPost(params, "com.cloud.bizinterface.service.IReaderRecommendService.updateRecommendRecToHideByGid(RequestParameterMap)", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        JSONObject jsonObject = JSON.parseObject(result);

        Message msg= handler.obtainMessage();
        msg.what=this.what;

        // The status is parsed from its string form, so it is accepted whether the JSON holds it
        // as a number or as a numeric string.
        if (Integer.parseInt(jsonObject.get("status").toString()) == 1) {
            boolean bResult = jsonObject.getBoolean("result");

            msg.obj=bResult;
            msg.arg1=1;
            handler.sendMessage(msg);
        } else {
            msg.obj=jsonObject.get("returnMsg");
            msg.arg1=2;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        Message msg= handler.obtainMessage();
        msg.what=this.what;
        msg.arg1=2;
        msg.obj =  "操作失败";
        handler.sendMessage(msg);
    }
}
