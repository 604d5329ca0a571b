/*
 * Styles a TextView as a small badge. It has a red rounded background, white centred text, and 5dp
 * horizontal padding. setBadgeMargin pins it to the top-right corner when its parent is a
 * FrameLayout.
 */
package com.privemex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * @Description 角标：红底白字的小圆角TextView，放在FrameLayout的右上角
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // An 8dp corner radius keeps a one-line badge pill-shaped.
        background.setCornerRadius(dp(8));
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(dp(5), 0, dp(5), 0);
    }

    /**
     * 角标外边距，单位dp
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        // This replaces any existing layout params. The TOP|RIGHT gravity only takes effect inside
        // a FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        setLayoutParams(params);
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates. For example, 5dp at density 2.75 is 13.75, which
        // gives 13 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
