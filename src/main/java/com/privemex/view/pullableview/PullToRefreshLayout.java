/*
 * Wraps one scrollable child and turns pulls past its top or bottom into refresh or load-more
 * requests. dispatchTouchEvent tracks the finger and updates offset, which onLayout uses to shift
 * the header, content and footer together. Releasing beyond the threshold enters REFRESHING or
 * LOADING, calls the listener, and holds the header or footer open. The caller must then call
 * refreshFinish or loadmoreFinish, which shows a result for one second before returning to IDLE.
 */
package com.privemex.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privemex.view.pullableview.view.Pullable;

/**
 * 下拉刷新、上拉加载的容器。布局里只放一个子控件（PullableListView、PullableGridView或PullableScrollView）；
 * 头部和尾部的提示文字在代码里生成。下拉超过头部高度松手回调onRefresh，在底部上拉超过尾部高度松手回调onLoadMore，
 * 结束时调用refreshFinish / loadmoreFinish。
 */
public class PullToRefreshLayout extends ViewGroup {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Drags are accepted only in IDLE. REFRESHING and LOADING hold the panel open until the
     * matching finish call. DONE shows the result text until the delayed reset.
     */
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2, DONE = 3;

    private final TextView header;
    private final TextView footer;
    /** Pull threshold, also the height of header and footer. */
    private final int threshold;
    private View content;
    private OnRefreshListener listener;
    /**
     * This state determines whether touches move the offset and whether setOffset rewrites the
     * hint texts.
     */
    private int state = IDLE;
    /** Positive: header pulled into view; negative: footer pushed into view. */
    private float offset;
    /**
     * The previous finger y, so each move adds only the change since the last event.
     */
    private float lastY;
    /**
     * Set once the layout takes a gesture, so the closing up or cancel is kept from the content.
     */
    private boolean dragging;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp in pixels, truncated. At density 2 this is 120 px.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        footer = new TextView(context);
        header.setGravity(Gravity.CENTER);
        footer.setGravity(Gravity.CENTER);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first inflated child becomes the content. It must implement Pullable, which the
        // touch handler casts it to.
        content = getChildAt(0);
        // The header and footer are added after inflation, so index 0 stays the content.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
        // Sets the initial hint texts and requests the first layout.
        setOffset(0);
    }

    /**
     * Ends a refresh: shows 刷新成功 or 刷新失败 for a second, then hides the header.
     */
    public void refreshFinish(int refreshResult) {
        // A call made while not refreshing is ignored, as is a duplicate call after finishing.
        if (state == REFRESHING) {
            header.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
            finish();
        }
    }

    /**
     * Ends a load: shows 加载成功 or 加载失败 for a second, then hides the footer.
     */
    public void loadmoreFinish(int refreshResult) {
        // refreshResult only picks the text. Both outcomes close the footer the same way.
        loadmoreFinish(refreshResult, refreshResult == SUCCEED ? "加载成功" : "加载失败");
    }

    /**
     * Ends a load, showing the given text in the footer for a second.
     */
    public void loadmoreFinish(int refreshResult, String text) {
        // Ignored unless a load is in progress.
        if (state == LOADING) {
            footer.setText(text);
            finish();
        }
    }

    public void loadmoreFinish(int refreshResult, int resId) {
        loadmoreFinish(refreshResult, getContext().getString(resId));
    }

    private void finish() {
        // DONE blocks new pulls until the delayed reset returns the state to IDLE and collapses
        // the panel to offset 0.
        state = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                state = IDLE;
                setOffset(0);
            }
        }, 1000);
    }

    private void setOffset(float value) {
        offset = value;
        // Hints change only in IDLE, so status texts such as 正在刷新... or a result survive the
        // setOffset calls made in other states.
        if (state == IDLE) {
            header.setText(offset >= threshold ? "释放立即刷新" : "下拉刷新");
            footer.setText(-offset >= threshold ? "释放立即加载" : "上拉加载更多");
        }
        // The new offset takes effect through onLayout, which shifts all three children.
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, so the pull feels resisted.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                Pullable pullable = (Pullable) content;
                // Example: at offset 0, a finger moving 40 px down gives dy 20. If the content can
                // pull down, the offset becomes 20. Once the offset is positive, further moves
                // keep adjusting it without asking the content again.
                if (state == IDLE && (offset > 0 || offset == 0 && dy > 0 && pullable.canPullDown())) {
                    // Clamping at 0 stops an upward move at the rest position instead of carrying
                    // over into the footer side.
                    setOffset(Math.max(0, offset + dy));
                } else if (state == IDLE && (offset < 0 || offset == 0 && dy < 0 && pullable.canPullUp())) {
                    setOffset(Math.min(0, offset + dy));
                } else {
                    // The move is not a pull, so it goes to the content as usual.
                    break;
                }
                if (!dragging) {
                    // The content stops its own scroll or press once the layout takes the gesture.
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // A copy of the event sent as CANCEL makes the content drop its press or
                    // scroll once the layout owns the gesture.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                // Consumed: while pulling, the content sees no move events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release beyond the threshold starts a refresh. Example: with threshold 120 px,
                // an offset of 130 starts it and 100 does not.
                if (state == IDLE && offset >= threshold) {
                    state = REFRESHING;
                    header.setText("正在刷新...");
                    // The offset snaps to exactly the header height, so the header stays fully
                    // visible while refreshing.
                    setOffset(threshold);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (state == IDLE && -offset >= threshold) {
                    state = LOADING;
                    footer.setText("正在加载...");
                    setOffset(-threshold);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else if (state == IDLE && offset != 0) {
                    setOffset(0);
                }
                // After a drag, the release is swallowed so the content does not register it as a
                // click.
                if (dragging) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The header and footer measure to the threshold height from their layout params. The
        // layout takes the size the parent gives it.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The offset is truncated to whole pixels. A positive value moves everything down, a
        // negative one moves everything up.
        int top = (int) offset;
        int bottom = top + content.getMeasuredHeight();
        // The header sits directly above the content, fully off the top at offset 0 and fully
        // visible at offset equal to threshold.
        header.layout(0, top - threshold, r - l, top);
        content.layout(0, top, content.getMeasuredWidth(), bottom);
        // The footer sits directly below the content and comes into view as the offset goes
        // negative.
        footer.layout(0, bottom, r - l, bottom + threshold);
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
