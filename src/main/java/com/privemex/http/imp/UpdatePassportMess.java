/*
 * Posts a notification's gid with a new status string to the passport-message service. Both
 * callbacks are empty, so the caller gets no Message back and cannot tell success from failure.
 */
package com.privemex.http.imp;

import android.os.Handler;

import com.privemex.http.HttpRequestHelper;

/**
 * 修改用户通知状态 com.cloud.bizinterface.service.IPassportMessageService.updatePassportMess(RequestParameterMap)
 */
public class UpdatePassportMess extends HttpRequestHelper {
    public void addcomment(String gid,String status,Handler handler) {
        params.put("gid",gid);
        params.put("status",status);
        doPost(params,"com.cloud.bizinterface.service.IPassportMessageService.updatePassportMess(RequestParameterMap)",handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {

    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {

    }
}
