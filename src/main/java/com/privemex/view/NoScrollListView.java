/*
 * A ListView that measures itself tall enough for every item, so a surrounding ScrollView does the
 * scrolling.
 */
package com.privemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * @Description 不滚动的ListView：量出全部条目的高度，放在ScrollView里使用
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST makes ListView sum all item heights. The shifted value fits MeasureSpec's 30-bit
        // size field.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
