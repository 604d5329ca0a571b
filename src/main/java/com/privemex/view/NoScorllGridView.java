/*
 * A GridView that measures itself tall enough for every row, so a surrounding ScrollView does the
 * scrolling.
 */
package com.privemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * @Description 不滚动的GridView：量出全部行的高度，放在ScrollView里使用
 */
public class NoScorllGridView extends GridView {

    public NoScorllGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec makes GridView measure all rows. Integer.MAX_VALUE >> 2 is the largest
        // size that fits MeasureSpec's 30-bit size field.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
