package com.privemex.utils;

import android.util.Log;

/**
 * Log helpers over android.util.Log; the one-argument form logs under the app's tag.
 */
public class L {

    private static final String TAG = "privemex";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
