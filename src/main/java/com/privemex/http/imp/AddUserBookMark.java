/*
 * Sends a bookmark for a book to the reading service: its read rate, page name and page content.
 * Both reply callbacks are empty, so the handler passed in never receives a message from this
 * class.
 */
package com.privemex.http.imp;

import android.os.Handler;

import com.privemex.http.HttpRequestHelper;

public class AddUserBookMark extends HttpRequestHelper {

    public void addCommnet(String passportGid, String bibGid, float readRate, String pageName, String pageContent, Handler handler) {
        // 请求参数
        params.put("passportGid", passportGid);
        params.put("bibGid", bibGid);
        params.put("readRate", readRate);
        params.put("pageName", pageName);
        params.put("pageContent", pageContent);
        // 请求接口
        doPost(params, "com.cloud.bizinterface.service.IReadService.addUserBookMark()", handler);
    }

    /**
     * 请求成功的回调方法
     */
    @Override
    public void onSuccessResult(String result, Handler handler) {
    }

    /**
     * 请求失败的回调方法
     */
    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {

    }
}
