/*
 * Frame layout that slides its first child, the content, to the left to reveal its second child,
 * the delete view, with the drag run by ViewDragHelper. The two children are laid out side by side
 * and always move together. The content's left edge is kept between minus the delete width and
 * zero. On release the row settles open or closed depending on how far it was dragged.
 * SwipeLayoutManager remembers the open layout, and touch handling checks it first, so touching
 * another row closes the open one instead of dragging. Open and close transitions are reported to
 * an optional listener with this view's tag.
 */
package com.privemex.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * @描述 封装侧滑效果的类
 */
public class SwipeLayout extends FrameLayout {

    public SwipeLayout(Context context) {
        super(context);
        init();
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private float startX;
    private float startY;
    private ViewDragHelper viewDragHelper;
    private View contentView;
    private View deleteView;
    private int contentWidth;
    private int contentHeight;
    private int deleteWidth;
    private int deleteHeight;
    private OnStateChangedListener listener;

    private void init() {
        //创建ViewDragHelper对象
        viewDragHelper = ViewDragHelper.create(this, callback);
    }

    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
        //需要时时去获取子view
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Either child can be dragged; onViewPositionChanged then moves the other child by the
            // same offset.
            return child == deleteView || child == contentView;
        }

        //控制水平方向
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The clamps keep both children in range. With contentWidth 1080 and deleteWidth 200,
            // the content's left edge can go from -200 to 0 and the delete view's from 880 to
            // 1080.
            if (child == contentView) {
                if (left > 0) {
                    left = 0;
                }
                if (left < -deleteWidth) {
                    left = -deleteWidth;
                }
            } else if (child == deleteView) {
                if (left > contentWidth) {
                    left = contentWidth;
                }
                if (left < contentWidth - deleteWidth) {
                    left = contentWidth - deleteWidth;
                }
            }
            return left;
        }

        //返回拖动的范围
        @Override
        public int getViewHorizontalDragRange(View child) {
            return deleteWidth;
        }

        //松手后自动执行
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // The threshold is half the delete width, using integer division. For deleteWidth 200,
            // a content left of -80 closes and -150 opens; exactly -100 also opens.
            if (contentView.getLeft() > -deleteWidth / 2) {
                //关闭
                close();
            } else {
                //打开
                open();
            }
        }

        //位置改变时执行
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            //移动其中一个View，另一个View也跟着移动
            if (changedView == contentView) {
                deleteView.layout(deleteView.getLeft() + dx, deleteView.getTop() + dy
                        , deleteView.getRight() + dx, deleteView.getBottom() + dy);
            }
            //移动其中一个View，另一个View也跟着移动
            if (changedView == deleteView) {
                contentView.layout(contentView.getLeft() + dx, contentView.getTop() + dy
                        , contentView.getRight() + dx, contentView.getBottom() + dy);
            }
        }
    };

    //滑动的状态
    enum SwipeState {
        Open, Close
    }

    private SwipeState currentState = SwipeState.Close;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When another layout is open, that layout is closed and the gesture is intercepted, so
        // this row's children do not receive it.
        boolean reuslt = viewDragHelper.shouldInterceptTouchEvent(ev);
        if (!SwipeLayoutManager.getInstance().isShouldSwipe(this)) {
            //关闭之前打开
            SwipeLayoutManager.getInstance().closeCurrentLayout();
            reuslt = true;
        }
        return reuslt;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While another row is open, this row consumes the events without dragging and keeps its
        // parents from intercepting them.
        if (!SwipeLayoutManager.getInstance().isShouldSwipe(this)) {
            requestDisallowInterceptTouchEvent(true);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveX = event.getX();
                    float moveY = event.getY();
                    float datalX = moveX - startX;
                    float datalY = moveY - startY;
                    // A move counts as horizontal when the x change is larger than the y change,
                    // for example dx 30 against dy 10. Parents such as a vertical list then stop
                    // intercepting, so the drag can continue.
                    if (Math.abs(datalX) > Math.abs(datalY)) {
                        //请求父布局不要拦截点击事件
                        requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    break;
            }
            //将触摸事件传递给viewDragHelper，帮助处理触摸事件
            viewDragHelper.processTouchEvent(event);
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    //XML文件解析完成之后
    @Override
    protected void onFinishInflate() {
        // Child order in the XML matters: index 0 is the content and index 1 is the delete view,
        // and both must exist.
        contentView = getChildAt(0);
        deleteView = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Uses the children's measured sizes, which onLayout below depends on.
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
        deleteWidth = deleteView.getMeasuredWidth();
        deleteHeight = deleteView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        contentView.layout(0, 0, contentWidth, contentHeight);
        // The delete view starts just past the content's right edge and stays hidden until the
        // content moves left.
        deleteView.layout(contentView.getRight(), 0, contentView.getRight() + deleteWidth, deleteHeight);
    }

    public void open() {
        // The listener fires only on an actual state change, but the manager update and the slide
        // run on every call.
        if (currentState != SwipeState.Open) {
            currentState = SwipeState.Open;
            if (listener != null) {
                listener.open(getTag());
            }
        }
        //设置当前的layout
        SwipeLayoutManager.getInstance().setLayout(this);
        //展开
        viewDragHelper.smoothSlideViewTo(contentView, -deleteWidth, contentView.getTop());
        // Starts the frame loop; computeScroll keeps calling continueSettling until the slide
        // ends.
        ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
    }

    /**
     * close clears whatever layout the manager holds, not only this one.
     */
    public void close() {
        if (currentState != SwipeState.Close) {
            currentState = SwipeState.Close;
            if (listener != null) {
                listener.close(getTag());
            }
        }
        //清除当前打开的swipeLayout
        SwipeLayoutManager.getInstance().clearCurrentLayout();
        //关闭
        viewDragHelper.smoothSlideViewTo(contentView, 0, contentView.getTop());
        ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
    }


    @Override
    public void computeScroll() {
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public interface OnStateChangedListener {
        void open(Object tag);

        void close(Object tag);
    }
}
