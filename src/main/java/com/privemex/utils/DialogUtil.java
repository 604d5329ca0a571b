package com.privemex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Alert dialogs whose buttons report their index (0 = first button) to a callback.
 */
public class DialogUtil {

    /**
     * Shows title (none when empty), msg and one to three buttons; the first is the positive button,
     * the second the negative, the third the neutral one. callback may be null.
     */
    public static void showAlertCustom(Activity activity, String title, String msg, String[] buttons, final MyCallback<Integer> callback) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    // BUTTON_POSITIVE -1, BUTTON_NEGATIVE -2, BUTTON_NEUTRAL -3 -> 0, 1, 2
                    callback.onCallback(-1 - which);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(false);
        builder.setPositiveButton(buttons[0], listener);
        if (buttons.length > 1) {
            builder.setNegativeButton(buttons[1], listener);
        }
        if (buttons.length > 2) {
            builder.setNeutralButton(buttons[2], listener);
        }
        builder.show();
    }

    /**
     * One "确定" button; the callback (may be null) receives 0.
     */
    @SuppressWarnings("unchecked")
    public static void showAlert(Activity activity, String msg, MyCallback callback) {
        showAlertCustom(activity, null, msg, new String[]{"确定"}, callback);
    }

    /**
     * "确定" and "取消"; the callback receives 0 for 确定 and 1 for 取消.
     */
    @SuppressWarnings("unchecked")
    public static void showAlertOkCancel(Activity activity, String msg, MyCallback callback) {
        showAlertCustom(activity, null, msg, new String[]{"确定", "取消"}, callback);
    }
}
