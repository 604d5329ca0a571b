/*
 * A TextView that, when its text is taller than the visible area, scrolls the text upward in a
 * loop. A Runnable re-posts itself every 50ms. A new String text or a size change restarts the
 * scroll after one second. Detaching cancels it.
 */
package com.privemex.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @Description 竖直滚动的TextView：文字高于控件时自下而上循环滚动
 */
public class VerticalScrollTextView extends TextView {

    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            Layout layout = getLayout();
            int visible = getHeight() - getTotalPaddingTop() - getTotalPaddingBottom();
            // Stops the loop and resets the position when there is no layout yet, no visible
            // height, or the text already fits.
            if (layout == null || visible <= 0 || layout.getHeight() <= visible) {
                scrollTo(0, 0);
                return;
            }
            // One pixel per tick; once the text has left the top it comes back in from the bottom.
            scrollTo(0, getScrollY() >= layout.getHeight() ? -visible : getScrollY() + 1);
            // One pixel every 50ms, about 20 pixels per second.
            postDelayed(this, 50);
        }
    };

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only calls typed as String reach this overload. A CharSequence argument goes to TextView's
     * setText and does not restart the scroll.
     */
    public void setText(String text) {
        super.setText(text);
        restart();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending tick so the loop does not keep running for a detached view.
        removeCallbacks(scroller);
        super.onDetachedFromWindow();
    }

    private void restart() {
        // Removing first keeps a single tick chain alive however often restart is called.
        removeCallbacks(scroller);
        scrollTo(0, 0);
        postDelayed(scroller, 1000);
    }
}
