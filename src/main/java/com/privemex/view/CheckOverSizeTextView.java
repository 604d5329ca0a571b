/*
 * A TextView that can tell whether its text needs more lines than maxLines allows, and can expand
 * to all lines or collapse to a count.
 */
package com.privemex.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @Description 可展开/收起的TextView：能判断文字是否超出当前最大行数
 */
public class CheckOverSizeTextView extends TextView {

    public CheckOverSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 文字在当前宽度下所需的行数超过当前最大行数时返回true（尚未布局时返回false）
     */
    public boolean checkOverLine() {
        // This is the width available to the text. It is zero or negative before the first layout,
        // which makes checkOverLine return false.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // A fresh StaticLayout with the view's own paint and spacing counts every line the text
        // needs, regardless of the current maxLines.
        return width > 0 && new StaticLayout(getText(), getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding()).getLineCount() > getMaxLines();
    }

    public void displayAll() {
        setMaxLines(Integer.MAX_VALUE);
    }

    public void hide(int lines) {
        setMaxLines(lines);
    }
}
