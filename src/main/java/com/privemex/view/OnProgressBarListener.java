/*
 * Callback that receives progress as a current value and its maximum.
 */
package com.privemex.view;

/**
 * @Description 进度回调接口
 */
public interface OnProgressBarListener {
    void onProgressChange(int current, int max);
}
