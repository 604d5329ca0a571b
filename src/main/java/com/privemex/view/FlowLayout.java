/*
 * Arranges children left to right and wraps to a new row when the next child would pass the right
 * padding. A single flow pass serves both measuring (height only) and layout (positions), so the
 * two always agree. setTextViews builds tag TextViews from strings. setData installs any views and
 * wires each view's click to the item listener with its index.
 */
package com.privemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 流式布局：子控件从左到右排列，一行放不下就换行
 */
public class FlowLayout extends ViewGroup {

    /**
     * Read at click time, so it can be set before or after setData.
     */
    private OnItemClickListener onItemClickListener;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 每个字符串一个标签，背景都用bgRes
     */
    public void setTextViews(ArrayList<String> texts, int bgRes) {
        setTextViews(texts, new int[]{bgRes});
    }

    /**
     * 每个字符串一个标签，背景依次循环取bgRes中的资源
     */
    public void setTextViews(ArrayList<String> texts, int[] bgRes) {
        // The tags get a 5dp margin all round and 10dp horizontal by 5dp vertical padding. The
        // values are converted to pixels and truncated.
        float dp = getResources().getDisplayMetrics().density;
        int margin = (int) (5 * dp);
        int padding = (int) (10 * dp);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(params);
            textView.setPadding(padding, margin, padding, margin);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Backgrounds cycle through bgRes. With two resources, items 0, 2 and 4 take bgRes[0]
            // and items 1 and 3 take bgRes[1]. An empty bgRes throws ArithmeticException once
            // texts is non-empty.
            textView.setBackgroundResource(bgRes[i % bgRes.length]);
            textView.setText(texts.get(i));
            views.add(textView);
        }
        setData(views);
    }

    /**
     * 用给定的控件替换全部子控件；点击第i个时回调onItemClick(view, i)
     */
    public void setData(List<View> views) {
        // Replaces every existing child, so each call discards earlier views.
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            // Copied into a final local so each click handler keeps its own index.
            final int position = i;
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            addView(views.get(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureChildren skips GONE children and calls the measureChild override below, so the
        // margins are taken into account.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The height comes from a dry run of flow at the measured width, then fitted to the
        // parent's height spec.
        setMeasuredDimension(width, resolveSize(flow(width, false), heightMeasureSpec));
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Passing the parent specs to measureChildWithMargins subtracts the child's margins from
        // the space it may fill.
        measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The same flow as in measuring, now placing children, so rows break where the measured
        // height assumed.
        flow(r - l, true);
    }

    /**
     * Walks the children in rows for the given width, laying them out if asked; returns the height used.
     */
    private int flow(int width, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space and never trigger a row break.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The cast relies on the layout-params overrides below, which give every child
            // MarginLayoutParams.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // A row breaks only if it already holds a child. A child wider than the whole row
            // therefore gets a row of its own. Example: width 300, no padding, three children 120
            // wide including margins. The third starts at x=240, and 360 > 300 moves it to a new
            // row.
            if (x + childWidth > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x + lp.leftMargin, y + lp.topMargin,
                        x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            }
            x += childWidth;
            // The row height is the tallest child in the row including its vertical margins. It is
            // added to y when the next row starts.
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        // The last row's height is added here because no later break adds it.
        return y + rowHeight + getPaddingBottom();
    }

    /**
     * These four overrides make every child, whether inflated or added in code, carry
     * MarginLayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
