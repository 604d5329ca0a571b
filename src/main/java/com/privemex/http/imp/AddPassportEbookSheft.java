/*
 * Adds a book to the user's bookshelf with its read rate and source. The outcome goes to the
 * caller's handler in a Bundle, under the what code the caller chose.
 */
package com.privemex.http.imp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

public class AddPassportEbookSheft extends HttpRequestHelper {

    /**
     * The what code for every reply message. It is set on each call, so a second call before the
     * first reply arrives changes the code the first reply uses.
     */
    private int msgWhat;

    public void addCommnet(String passportGid, String bibGid, float readRate, String bookSorce, Handler handler,int msgWhat) {
        // 请求参数
        params.put("passportGid", passportGid);
        params.put("bibGid", bibGid);
        params.put("readRate", readRate);
        params.put("bookSorce",bookSorce);
        params.put("app","1");
        this.msgWhat = msgWhat;
        // 请求接口
        doPost(params, "com.cloud.bizinterface.service.IReadService.addPassportEbookSheft()", handler);
    }

    /**
     * 请求成功的回调方法
     */
    @Override
    public void onSuccessResult(String result, Handler handler) {
        // If the handler is null, the reply is ignored.
        if (handler != null) {
            JSONObject jsonObject = JSON.parseObject(result);
            int state = jsonObject.getInteger("status");
            String msg = jsonObject.getString("returnMsg");
            Message message = Message.obtain();
            message.what = msgWhat;
            Bundle bundle = new Bundle();
            bundle.putInt("status", state);
            // result is passed on as JSON text. bibGid is read back from params, which still hold
            // the values of the latest call.
            bundle.putString("result", jsonObject.getString("result"));
            bundle.putString("returnMsg", msg);
            bundle.putString("bibGid", (String) params.get("bibGid"));
            message.setData(bundle);
            handler.sendMessage(message);
        }

    }

    /**
     * 请求失败的回调方法
     */
    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {

        if (handler != null) {
            Message message = Message.obtain();
            message.what = msgWhat;
            Bundle bundle = new Bundle();
            // The failure bundle carries status 2 and a fixed failure message, with no result or
            // bibGid keys.
            bundle.putInt("status", 2);
            bundle.putString("returnMsg", "操作失败");
            message.setData(bundle);
            handler.sendMessage(message);
        }

    }
}
