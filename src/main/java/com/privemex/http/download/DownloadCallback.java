/*
 * Turns xUtils download events into Handler messages. what is a Define download constant, arg1 is
 * the download id and arg2 is the percent done. A finished download also carries the saved file's
 * absolute path in obj.
 */
package com.privemex.http.download;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.privemex.constants.Define;
import com.privemex.utils.L;

import java.io.File;

import org.xutils.common.Callback;

public class DownloadCallback implements Callback.ProgressCallback<File> {

    private Handler handler;
    /**
     * Last known percent. It starts at the constructor value and is replaced on every onLoading,
     * so error and cancel messages report how far the download got.
     */
    private int progress;
    private int id;

    public DownloadCallback(Handler handler, int progress, int id) {
        this.handler = handler;
        this.progress = progress;
        this.id = id;
    }

    /**
     * Waiting and started both report DOWNLOAD_START, so the receiver cannot tell them apart.
     */
    @Override
    public void onWaiting() {
        handlerCallback(Define.DOWNLOAD_START, id, progress, null);
    }

    @Override
    public void onStarted() {
        handlerCallback(Define.DOWNLOAD_START, id, progress, null);
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Whole-number percent. Example: 512 of 2048 bytes gives 512*100/2048 = 25. Multiplying
        // before dividing keeps the long division from truncating to 0.
        progress = (int) (current * 100 / total);
        handlerCallback(Define.DOWNLOAD_LOADING, id, progress, null);
    }

    @Override
    public void onSuccess(File result) {
        handlerCallback(Define.DOWNLOAD_SUNCCESS, id, progress, result.getAbsolutePath());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        handlerCallback(Define.DOWNLOAD_ERROR, id, progress, null);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        handlerCallback(Define.DOWNLOAD_PAUSE, id, progress, null);
    }

    @Override
    public void onFinished() {
        L.v("DownloadCallback", "onFinished");
    }


    /**
     * Does nothing when there is no handler. obj stays unset when path is null or empty.
     */
    public void handlerCallback(int what, int id, int progress, String path) {
        if (handler != null) {
            Message mesg = handler.obtainMessage();
            mesg.what = what;
            mesg.arg1 = id;
            mesg.arg2 = progress;
            if (!TextUtils.isEmpty(path)) {
                mesg.obj = path;
            }
            handler.sendMessage(mesg);
        }
    }
}
