/*
 * Starts file downloads with xUtils, saves each file to the given path, and reports progress
 * through a DownloadCallback that posts to the Handler.
 */
package com.privemex.http.download;

import android.os.Handler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Download {
    /**
     * Returns the Cancelable so the caller can stop the download. progress is the value reported
     * before the first onLoading, and id tags every message.
     */
    public static Callback.Cancelable download(Handler handler, String url, String path, int progress, int id) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(path);
        return x.http().get(params, new DownloadCallback(handler, progress, id));
    }

    /**
     * Same download with id 0 and a starting progress of 0. No handle is returned, so it cannot be
     * cancelled through this call.
     */
    public static void downloadApk(Handler handler, String url, String path) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(path);
        x.http().get(params, new DownloadCallback(handler, 0, 0));
    }
}
