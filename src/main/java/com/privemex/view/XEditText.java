package com.privemex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * @Description 添加监听输入框左边、右边点击事件
 */
public class XEditText extends EditText {

    private DrawableRightListener mRightListener;
    private DrawableLeftListener mLeftListener;

    /**
     * Indices into getCompoundDrawables(), which orders the drawables left, top, right, bottom.
     */
    final int DRAWABLE_LEFT = 0;
    final int DRAWABLE_TOP = 1;
    final int DRAWABLE_RIGHT = 2;
    final int DRAWABLE_BOTTOM = 3;

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 右侧图片点击监听
     *
     */
    public interface DrawableRightListener {
        void onDrawableRightClick(View view);
    }

    /**
     * 左侧图片点击监听
     *
     */
    public interface DrawableLeftListener {
        void onDrawableLeftClick(View view);
    }

    /**
     * 设置右侧图片点击监听
     *
     * @param listener
     */
    public void setDrawableRightListener(DrawableRightListener listener) {
        mRightListener = listener;
    }

    /**
     * 设置左侧图片点击监听
     *
     * @param listener
     */
    public void setDrawableLeftListener(DrawableLeftListener listener) {
        this.mLeftListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked for icon taps. Every other action goes straight to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                //判断右侧图标点击
                if (null != mRightListener) {
                    //getCompoundDrawables为TextView提供的方法，
                    //Drawables[0]为左侧图标，Drawables[1]为上侧图标
                    //Drawables[2]为右侧图标，Drawables[3]为底部图标
                    Drawable rightDrawable = getCompoundDrawables()[DRAWABLE_RIGHT];
                    // A tap counts as on the right icon when the x within the view is at or beyond
                    // width minus right padding minus icon width. E.g. width 1000, padding 20,
                    // icon 40: x 940 or more.
                    if (null != rightDrawable &&
                            event.getX() >= (getWidth() - getPaddingRight() - rightDrawable.getBounds().width())) {
                        //回调执行监听函数。
                        mRightListener.onDrawableRightClick(XEditText.this);
                        // This break skips the left check and super, and the up event is consumed
                        // by returning true.
                        break;
                    }
                }

                //判断左侧图标点击
                if (null != mLeftListener) {
                    //getCompoundDrawables为TextView提供的方法，
                    //Drawables[0]为左侧图标，Drawables[1]为上侧图标
                    //Drawables[2]为右侧图标，Drawables[3]为底部图标
                    Drawable leftDrawable = getCompoundDrawables()[DRAWABLE_LEFT];
                    // The left test is x within the view at most the icon width. Left padding is
                    // not counted.
                    if (null != leftDrawable &&
                            event.getX() <= (leftDrawable.getBounds().width())) {
                        //回调执行监听函数。
                        mLeftListener.onDrawableLeftClick(XEditText.this);
                        break;
                    }
                }
            // An ACTION_UP that hit no icon falls through to here and is handled by super.
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }
}
