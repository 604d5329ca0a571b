/*
 * Draws a rounded rectangle filled with a background colour and, when the border is enabled, a
 * border ring around it. Border width, corner radius, colour and visibility are read by position
 * from the BorderTextStyl attributes. setBackground only records the colour of a ColorDrawable.
 * onDraw paints the full rounded rectangle in the border colour, then an inner one inset by the
 * border width in the background colour.
 */
package com.privemex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.privemex.R;

public class BorderView extends View {

	/**
	 * These constants hide View.VISIBLE and View.GONE inside this class, and they are compared
	 * with bordeVisibility only.
	 */
	public static final int VISIBLE = 0x00000000;
	public static final int GONE = 0x00000001;

	/** 值越大，角度越圆 */
	private int bordeRound;
	/** 每个边的宽度 */
	private int bordeWidth;
	/** 边框的颜色 */
	private int bordeColor;
	/** 0表示显示边框背景，1表示不显示边框背景 */
	private int bordeVisibility;
	/** 背景颜色 */
	private int backgroundColor;
	private Paint paint;

	/**
	 * 获取背景颜色
	 * 
	 * @return
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getBordeVisibility() {
		return bordeVisibility;
	}

	public void setBordeVisibility(int bordeVisibility) {
		this.bordeVisibility = bordeVisibility;
		invalidate();
	}

	public BorderView(Context context) {
		super(context);
		// Without attributes, all border values stay 0 and bordeVisibility equals VISIBLE. onDraw
		// then draws a zero-width border in colour 0 and fills the whole view with the background
		// colour.
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public BorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BorderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderTextStyl, defStyleAttr, 0);
		// 属性顺序：宽度、圆角、颜色、是否显示边框
		bordeWidth = (int) typedArray.getDimension(0, 0);
		bordeRound = (int) typedArray.getDimension(1, 0);
		bordeColor = typedArray.getColor(2, 0xFF888888);
		// Defaults to VISIBLE, so the border is drawn unless the attribute says otherwise.
		bordeVisibility = typedArray.getInt(3, VISIBLE);
		typedArray.recycle();
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	public void setBackground(Drawable background) {
		// Null and non-colour drawables are ignored, and the base setBackground is never called.
		// Only the stored colour reaches onDraw.
		if (background != null) {
			if (background instanceof ColorDrawable) {
				ColorDrawable drawable = (ColorDrawable) background;
				backgroundColor = drawable.getColor();
				invalidate();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Any value other than 0 goes to the else branch and draws no border.
		if (bordeVisibility == VISIBLE) {
			paint.setColor(bordeColor);
			RectF rectOut = new RectF();
			rectOut.left = 0;
			rectOut.top = 0;
			rectOut.right = getWidth();
			rectOut.bottom = getHeight();
			canvas.drawRoundRect(rectOut, bordeRound, bordeRound, paint);
			paint.setColor(backgroundColor);
			// For a 100 by 40 view with width 2 and radius 10, the inner rectangle runs from 2,2
			// to 98,38 with radius 8. That leaves a 2 pixel ring in the border colour.
			RectF rectInner = new RectF();
			rectInner.left = bordeWidth;
			rectInner.top = bordeWidth;
			rectInner.right = getWidth() - bordeWidth;
			rectInner.bottom = getHeight() - bordeWidth;
			canvas.drawRoundRect(rectInner, (bordeRound - bordeWidth), (bordeRound - bordeWidth), paint);
		} else {
			paint.setColor(backgroundColor);
			RectF rect = new RectF();
			rect.left = 0;
			rect.top = 0;
			rect.right = getWidth();
			rect.bottom = getHeight();
			canvas.drawRoundRect(rect, bordeRound, bordeRound, paint);
		}
	}

}
