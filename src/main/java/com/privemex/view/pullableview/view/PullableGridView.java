package com.privemex.view.pullableview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for PullToRefreshLayout: pulls down when scrolled to its top, up when scrolled to its bottom.
 */
public class PullableGridView extends GridView implements Pullable {

    private boolean canPullDown = true;
    private boolean canPullUp = true;

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanPull(boolean canPullDown, boolean canPullUp) {
        this.canPullDown = canPullDown;
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        return canPullDown && !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        return canPullUp && !canScrollVertically(1);
    }
}
