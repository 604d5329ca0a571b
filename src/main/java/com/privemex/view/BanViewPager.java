/*
 * A ViewPager whose swipe handling can be switched off while pages stay reachable through
 * setCurrentItem.
 */
package com.privemex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @Description 可禁止左右滑动的ViewPager（禁止时只能用setCurrentItem翻页）
 */
public class BanViewPager extends ViewPager {

    /**
     * When true, both touch overrides below return false.
     */
    private boolean noScroll;

    public BanViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the touch with the current page's children instead of
        // starting a page drag.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
