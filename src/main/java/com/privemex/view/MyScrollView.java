/*
 * A ScrollView that forwards every change of scroll position to an optional listener.
 */
package com.privemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * @Description 可监听滚动位置的ScrollView
 */
public class MyScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Called first so the scroll state is current before the listener reads it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // l and t are the new scroll offsets, and oldl and oldt the previous ones.
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
