/*
 * Keeps the parent's orientation but replaces its drawable with the theme's list divider wrapped
 * in an InsetDrawable, which pulls both ends of each line in by inset pixels.
 */
package com.privemex.main.lectures.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * A DividerItemDecoration whose lines stop inset pixels short of both list edges.
 */
public class MyDecoration extends DividerItemDecoration {
    public MyDecoration(Context context, int orientation, int inset) {
        super(context, orientation);
        // Reads android:listDivider from the context's theme; the TypedArray is recycled once the
        // drawable has been taken.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable divider = a.getDrawable(0);
        a.recycle();
        // A VERTICAL list draws horizontal lines, so the inset goes left and right; e.g. with
        // inset 16 a line runs from 16px to width − 16px.
        setDrawable(orientation == VERTICAL
                ? new InsetDrawable(divider, inset, 0, inset, 0)
                : new InsetDrawable(divider, 0, inset, 0, inset));
    }
}
