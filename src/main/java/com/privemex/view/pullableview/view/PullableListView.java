package com.privemex.view.pullableview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView for PullToRefreshLayout: pulls down when scrolled to its top, up when scrolled to its bottom.
 */
public class PullableListView extends ListView implements Pullable {

    private boolean canPullDown = true;
    private boolean canPullUp = true;

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanPull(boolean canPullDown, boolean canPullUp) {
        this.canPullDown = canPullDown;
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        return canPullDown && atTop(this);
    }

    @Override
    public boolean canPullUp() {
        return canPullUp && atBottom(this);
    }

    static boolean atTop(AbsListView list) {
        View first = list.getChildAt(0);
        return list.getCount() == 0 || list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
    }

    static boolean atBottom(AbsListView list) {
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1 && last != null
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
