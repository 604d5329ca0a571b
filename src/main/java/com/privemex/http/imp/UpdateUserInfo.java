/*
 * Sends a caller-built map of user fields to the user service and reports the outcome to a
 * Handler. On success the Handler gets what 1 with the server's returnMsg; otherwise it gets what
 * 2 with a fixed failure text. Success needs status 1 and a non-null result. handleMsg sets the
 * resultMsg field before sendMessage reads it, so that order must hold.
 */
package com.privemex.http.imp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

import java.util.Map;

public class UpdateUserInfo extends HttpRequestHelper {

    private Context context;
    private String resultMsg = "";

    public UpdateUserInfo(Context context) {
        this.context = context;
    }

    /**
     * This posts the caller's map instead of the inherited params, so every key sent is chosen by
     * the caller.
     */
    public void addCommnet(Map<String, Object> mParams, Handler handler) {
        doPost(mParams,
                "com.cloud.bizinterface.service.IUserService.updateUserInfo(paramMap)",
                handler);
    }


    @Override
    public void onSuccessResult(String result, Handler handler) {
        Log.i(getClass().getName(), result);
        handleMsg(result, handler);
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback,
                                 Handler handler) {
        Log.i(getClass().getName(), String.valueOf(ex.getMessage()));
        sendErrorMessage(handler);
    }

    public void handleMsg(String result, Handler handler) {
        JSONObject jsonObject = JSON.parseObject(result);
        Object resultObj = jsonObject.get("result");
        Object resultStatus = jsonObject.get("status");
        // The cast expects fastjson to have parsed status as an Integer. A status of 1 with a null
        // result still counts as failure.
        if (1 == (Integer) resultStatus) {
            if (resultObj != null) {
                resultMsg = jsonObject.get("returnMsg").toString();
                sendMessage(handler);

            } else {
                sendErrorMessage(handler);
            }
        } else {
            sendErrorMessage(handler);
        }
    }

    public void sendErrorMessage(Handler handler) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = "操作失败";
        handler.sendMessage(msg);
    }

    public void sendMessage(Handler handler) {
        Message msg = new Message();
        msg.obj = resultMsg;
        msg.what = 1;
        handler.sendMessage(msg);
    }

}
