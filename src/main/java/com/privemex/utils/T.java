/*
 * Static toast helpers that all use the context stored by init, which must run before any of them.
 * showShort and showLong show plain text or a string resource. showCenter and showDoubleCenter
 * inflate custom layouts with an optional icon and one or two text lines, sized to 60 percent of
 * BaseApp.screenWidth and shown briefly at the screen centre.
 */
package com.privemex.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privemex.R;
import com.privemex.base.BaseApp;

public class T {
    /**
     * Set by init. showCenter and showDoubleCenter dereference it directly, so they fail if init
     * has not run.
     */
    private static Context mContext;

    public T() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Short toast
     *
     */
    public static void showShort(final String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Short toast
     *
     */
    public static void showShort(final int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Long toast
     *
     */
    public static void showLong(final String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Long toast
     *
     */
    public static void showLong(final int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_LONG).show();
    }



    public static void showCenter(final int imgId, String massage) {
        Toast toast = new Toast(mContext);
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_center_toast_normal, null);
        // Width is 60 percent of BaseApp.screenWidth cast to int, so a width of 1080 becomes 648.
        // Height comes from the normal_center_toast_height dimension.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(BaseApp.screenWidth * 0.6), mContext.getResources().getDimensionPixelSize(R.dimen.normal_center_toast_height));
        view.findViewById(R.id.ll_toast_content).setLayoutParams(params);
        // Pass -1 to keep the image that the layout already defines.
        if (imgId != -1) {
            ((ImageView) view.findViewById(R.id.iv_center_toast_normal)).setImageResource(imgId);
        }
        ((TextView) view.findViewById(R.id.tv_center_toast_normal)).setText(massage);
        // The custom view replaces the default toast layout, and setGravity centres it with no
        // offset.
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }



    public static void showDoubleCenter(final int imgId, String title, String message) {
        Toast toast = new Toast(mContext);
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_center_toast_double, null);
        // Uses the same width as showCenter, but the height comes from double_center_toast_height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(BaseApp.screenWidth * 0.6), mContext.getResources().getDimensionPixelSize(R.dimen.double_center_toast_height));
        view.findViewById(R.id.ll_toast_content).setLayoutParams(params);
        // Passing -1 again leaves the layout's own image in place.
        if (imgId != -1) {
            ((ImageView) view.findViewById(R.id.iv_double_toast_normal)).setImageResource(imgId);
        }
        ((TextView) view.findViewById(R.id.tv_double_toast_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_double_toast_message)).setText(message);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
