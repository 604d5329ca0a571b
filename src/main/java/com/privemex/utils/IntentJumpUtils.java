/*
 * Wraps activity.startActivity with an explicit Intent for cls. The two-argument form passes a
 * null Bundle, and only a non-null Bundle's extras are copied in.
 */
package com.privemex.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity from another, optionally with extras.
 */
public class IntentJumpUtils {

    public static void nextActivity(Class<?> cls, Activity activity) {
        nextActivity(cls, activity, null);
    }

    public static void nextActivity(Class<?> cls, Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
