/*
 * Callback that reports overall download progress as an Android Message.
 */
package com.privemex.http.download;

import android.os.Message;

public interface AllDownloadListener {
    /**
     * 获取当前下载的总进度
     */
     void getProgress(Message message);
}
