/*
 * Sends an e-book's reading progress, a float readRate, to the read service together with the gid,
 * passport, bib and book-source values. Both callbacks are empty, so the caller's Handler receives
 * no message and the reply is never inspected.
 */
package com.privemex.http.imp;

import android.content.Context;
import android.os.Handler;

import com.privemex.http.HttpRequestHelper;

public class UpdatePassportEbookSheft extends HttpRequestHelper {
    private Context context;

    public UpdatePassportEbookSheft(Context context) {
        this.context = context;
    }

    public void addCommnet(String gid, String passportGid, String bibGid, float readRate, String bookSorce, Handler handler) {
        params.put("gid", gid);
        params.put("passportGid", passportGid);
        params.put("bibGid", bibGid);
        params.put("readRate", readRate);
        params.put("bookSorce", bookSorce);
        doPost(params, "com.cloud.bizinterface.service.IReadService.updatePassportEbookSheft()", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
    }
}
