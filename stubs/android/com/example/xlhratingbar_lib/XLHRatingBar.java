package com.example.xlhratingbar_lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the XLHRatingBar library (not served): a row of countNum stars, the first countSelected filled. */
public class XLHRatingBar extends View {

    private final Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path myStar = new Path();
    private final int myStarSize;
    private int myCountNum = 5;
    private int myCountSelected;

    /**
     * Attributes from the layout XML are not read, so the star count starts at 5 and the selection
     * at 0 until the setters run; the library takes these from its own XML attributes.
     */
    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        myStarSize = Math.round(16 * getResources().getDisplayMetrics().density);
        myPaint.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        myPaint.setStrokeWidth(myStarSize / 16f);
        // A five-pointed star in the square of one star: outer and inner corners in turn, from the top.
        float r = myStarSize / 2f;
        for (int i = 0; i < 10; i++) {
            double a = Math.toRadians(-90 + 36 * i);
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = r + (float) (radius * Math.cos(a));
            float y = r + (float) (radius * Math.sin(a));
            if (i == 0) {
                myStar.moveTo(x, y);
            } else {
                myStar.lineTo(x, y);
            }
        }
        myStar.close();
    }

    public void setCountNum(int countNum) {
        myCountNum = countNum;
        requestLayout();
    }

    public void setCountSelected(int countSelected) {
        myCountSelected = countSelected;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(myCountNum * myStarSize, widthMeasureSpec), resolveSize(myStarSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < myCountNum; i++) {
            myPaint.setStyle(i < myCountSelected ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.save();
            canvas.translate(i * myStarSize, 0);
            canvas.drawPath(myStar, myPaint);
            canvas.restore();
        }
    }
}
