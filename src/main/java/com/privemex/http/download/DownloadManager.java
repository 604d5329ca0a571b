package com.privemex.http.download;

import com.privemex.bean.PassportEboksheftDTO;

import java.util.List;

/**
 * 描述：文件下载接口
 */
public interface DownloadManager {
    /**
     * 文件下载
     *
     * @param path 文件路径
     */
    void start(String path, int position, int progress, String pdfNewPath);
    /**
     * 文件下载
     *
     * @param items 文件Item
     */
    void start(List<PassportEboksheftDTO> items);

    /**
     * 取消下载
     */
    void cancelTask();


    /**
     * 取得当前下载数量
     */
    int getTaskCount();

    /**
     * 判断当前position 是否再下载
     */
    boolean getDownTask(int position);

    /**
     * 暂停当前position的下载
     */
    void pause(int position);

    /**
     * 对外提供回调方法
     */
    void setAllListener(AllDownloadListener mAllListener);
}
