/*
 * Sends one bookmark id to the reading service for deletion. Both reply callbacks are empty, so
 * the caller's handler gets no message and failures are not reported.
 */
package com.privemex.http.imp;

import android.os.Handler;

import com.privemex.http.HttpRequestHelper;

public class DeleteUserBookMark extends HttpRequestHelper {

    public void addCommnet(String gid, Handler  handler) {
        params.put("gid",gid);
        doPost(params,"com.cloud.bizinterface.service.IReadService.deleteUserBookMark(gid)",handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
    }
}
