/*
 * A horizontal slider view that draws a coloured track with a thumb bitmap on top, placed by a
 * fraction from 0 to 1 held in cur_sections. Touch down and move events turn the finger's x into
 * that fraction, pass it to an optional listener and redraw the view. onMeasure stores width and
 * height in fields that onDraw and the touch mapping both read, so those fields only hold real
 * values after a measure pass. setThumb changes the fraction and the bitmap without telling the
 * listener.
 */
package yuku.ambilwarna.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import yuku.ambilwarna.R;

public class ColorPickerTinyBar extends View {

    private Bitmap thumb;//滑块
    private int width;//画布宽
    private int height;//画布高
    private int pmgressbarHeight;//进度条高度
    private float cur_sections;//当前选中值百分比

    private Paint mPaint;
    private int color;

    private float downX,downY;//手指按下坐标
    private OnProgressListener progressListener;

    public ColorPickerTinyBar(Context context) {
        super(context);
        initData();
    }

    public ColorPickerTinyBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public ColorPickerTinyBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    /**
     * 初始化基础数据
     */
    public void initData() {
        //设置默认滑块图片
        thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.bj_xuanzhong);
        //设置默认进度条高度,这里用dp表示
        pmgressbarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mPaint = new Paint();
        //默认背景色
        color = Color.LTGRAY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes are taken from the specs whatever their mode, so wrap_content gets all the space
        // the parent offers.
        int ms_width = MeasureSpec.getSize(widthMeasureSpec);
        int ms_height = MeasureSpec.getSize(heightMeasureSpec);

        //控件实际宽度取父布局给出的宽度
        width=ms_width;
        // The measured width is the offered width, so the view stays within the parent's spec.
        height=ms_height;
        //设置控件实际宽高
        setMeasuredDimension(width,height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画布背景色
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(0);
        canvas.drawRect(0,0,getMeasuredWidth(),getMeasuredHeight(),mPaint);

        //进度条颜色
        mPaint.setAlpha(255);
        // setColor replaces the alpha set just above with the colour's own alpha, so a translucent
        // colour stays translucent.
        mPaint.setColor(color);
        // The track is inset by half the thumb width at each end, so the thumb's centre runs
        // exactly from one end of the track to the other.
        canvas.drawRect(thumb.getWidth()/2, height / 2 - pmgressbarHeight / 2, width - thumb.getWidth()/2,height / 2 + pmgressbarHeight / 2, mPaint);
        //配置滑块位置
        canvas.drawBitmap(thumb, (cur_sections * (width - thumb.getWidth())), height / 2 - (thumb.getWidth() / 2), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                responseTouch(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE://手指移动时
                downX = event.getX();
                downY = event.getY();
                responseTouch(downX, downY);
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        // Returning true claims the gesture, so MOVE events keep arriving after DOWN; UP leaves
        // the last value in place.
        return true;
    }

    /**
     * This is the inverse of the thumb placement in onDraw, where the left edge is
     * cur_sections*(width - thumb width), so the thumb's centre lands under x. With width 300 and
     * a 40 px thumb, x of 280 or more gives 1, x of 20 or less gives 0, and x 150 gives
     * (150-20)/260 = 0.5.
     */
    private void responseTouch(float x,float y){
        //判断触摸的区域
        if (x >= width - (thumb.getWidth() / 2)) {
            cur_sections = 1f;
        }else if (x <= thumb.getWidth()/2) {
            cur_sections = 0;
        }else {
            //获取点击坐标左边缘位置在总长度的百分比  类似： 0.345445
            cur_sections = ((x - thumb.getWidth() / 2) / (width - thumb.getWidth()));
        }

        if (progressListener != null) {
            progressListener.setProgress(cur_sections);
        }
        invalidate();
    }

    /**
     * 设置当前进度条颜色
     * @param color 颜色
     */
    public void setColor(int color){
        this.color = color;
        invalidate();
    }

    /**
     * 设置滑块
     * @param bj 背景还是文字
     * @param progress 当前选中百分比
     */
    public void setThumb(boolean bj,float progress) {
        // The value is stored as given, without the clamping that responseTouch applies, and the
        // listener is not called.
        cur_sections = progress;
        if (bj) {
            thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.bj_xuanzhong);
        }else {
            thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.wz_xuanzhong);
        }
        invalidate();
    }

    /**
     * 设置进度条回调
     * @param progressListener 回调
     */
    public void setOnProgressListener(OnProgressListener progressListener) {
        // Passing null stops the callbacks.
        this.progressListener=progressListener;
    }

    /**
     * Receives the fraction from 0 to 1 after each touch-driven change.
     */
    public interface OnProgressListener {
        void setProgress(float percent);
    }
}
