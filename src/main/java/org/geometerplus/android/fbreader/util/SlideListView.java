/*
 * Handles each gesture in dispatchTouchEvent before the list sees it: the down event picks the row
 * under the finger and closes every other visible row, a mainly horizontal move past the touch
 * slop takes the gesture from the list, and lifting the finger snaps the row open or shut. The
 * open state lives in each row's toc ViewHolder tag, so every row must carry one, and
 * setCurrentItem must run first or the slide distance is 0.
 */
package org.geometerplus.android.fbreader.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import org.geometerplus.android.fbreader.toc.ViewHolder;
import org.geometerplus.zlibrary.ui.android.R;

/**
 * The bookmark and note list: a horizontal swipe slides a row left to uncover its delete button
 * (tv_bookmark_delete, laid out past the row's right edge), or back; touching another row closes
 * the open one.
 */
public class SlideListView extends ListView {
    private final int touchSlop;
    private int deleteWidth;
    private float downX, downY;
    private View row;
    private boolean sliding;

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Takes the slide distance from the delete button of the rows' layout.
     */
    public void setCurrentItem(int layoutRes) {
        View item = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        // The width is read straight from the layout params, so the button needs a fixed width in
        // the layout.
        deleteWidth = item.findViewById(R.id.tv_bookmark_delete).getLayoutParams().width;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                int position = pointToPosition((int) downX, (int) downY);
                // A touch outside any row leaves row null, and the loop below then closes all
                // visible rows.
                row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) != row) {
                        slide(getChildAt(i), false);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!sliding && row != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    sliding = true;
                    // A copy of the move, turned into a cancel, makes the list drop the press or
                    // scroll it had started; later moves of this gesture do not reach it.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (sliding) {
                    int start = ((ViewHolder) row.getTag()).isShowing ? deleteWidth : 0;
                    // Scroll is the starting offset minus the drag, clamped to [0, deleteWidth]:
                    // with deleteWidth 200, a closed row dragged 150 px left scrolls to 150, an
                    // open one dragged 50 px right also to 150.
                    row.scrollTo(Math.max(0, Math.min(deleteWidth, start - (int) dx)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    // Snaps open only past half the button: with deleteWidth 200, a scroll of 101
                    // opens and 100 closes.
                    slide(row, row.getScrollX() > deleteWidth / 2);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void slide(View item, boolean open) {
        item.scrollTo(open ? deleteWidth : 0, 0);
        ((ViewHolder) item.getTag()).isShowing = open;
    }
}
