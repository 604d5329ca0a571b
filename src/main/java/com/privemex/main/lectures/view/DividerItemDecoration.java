package com.privemex.main.lectures.view;

import android.content.Context;

/**
 * Thin dividers between RecyclerView items, drawn with the theme's list divider. Orientation as in
 * the support library: 0 (HORIZONTAL) puts a line at the right of each item, 1 (VERTICAL) one
 * below each item; a grid takes both.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
