package org.geometerplus.android.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for FBReader's UIMessageUtil: shows an error message. FBReader looks the text up by key
 * in its own resources, which are not here, so the key itself is shown.
 */
public final class UIMessageUtil {

    private UIMessageUtil() {
    }

    public static void showErrorMessage(Activity activity, String resourceKey) {
        Toast.makeText(activity, resourceKey, Toast.LENGTH_SHORT).show();
    }
}
