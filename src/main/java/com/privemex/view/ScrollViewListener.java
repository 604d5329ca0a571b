/*
 * Callback taking a MyScrollView plus its new and old scroll offsets.
 */
package com.privemex.view;

/**
 * @Description ScrollView滚动监听
 */
public interface ScrollViewListener {
    void onScrollChanged(MyScrollView scrollView, int x, int y, int oldX, int oldY);
}
