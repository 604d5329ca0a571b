/*
 * Title-less confirmation dialog with a title, an optional message, and cancel and confirm buttons
 * whose listeners come from the caller. Nothing is built in the constructor. init inflates the
 * layout into view and sets it as content, so init must run before any setter, because every
 * setter looks its views up in view.
 */
package com.privemex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseApp;

/**
 * @Description 普通dialog
 */
public class NormalDialog extends Dialog {
    private Context context;

    private View view;

    public NormalDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void init(String title, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        // Passing null as message leaves the message view as the layout defines it.
        init(title, null, cancelListener, confirmListener);
    }

    public void init(String title, String message, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        // Android accepts this request only before content is set, which is why it precedes
        // setContentView below and why init cannot be repeated on the same dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        view = LayoutInflater.from(context).inflate(R.layout.layout_normal_dialog, null);
        /* 标题 */
        ((TextView) view.findViewById(R.id.tv_normal_dialog_title)).setText(title);
        /* 内容 */
        if (message != null) {
            TextView tvMessage = (TextView) view.findViewById(R.id.tv_normal_dialog_message);
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }
        /* 按钮 */
        view.findViewById(R.id.tv_normal_dialog_cancel).setOnClickListener(cancelListener);
        view.findViewById(R.id.tv_normal_dialog_confirm).setOnClickListener(confirmListener);

        // The size is derived from screen width alone: with BaseApp.screenWidth at 1080 the dialog
        // is 864 wide and 345 high (345.6 truncated).
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                (int) (BaseApp.screenWidth * 0.8), (int) (BaseApp.screenWidth * 0.32));
        setContentView(view, params);
    }

    public void setTitle(String title) {
        ((TextView) view.findViewById(R.id.tv_normal_dialog_title)).setText(title);
    }

    @Override
    public void setTitle(int title) {
        ((TextView) view.findViewById(R.id.tv_normal_dialog_title)).setText(title);
    }

    /**
     * Calling setMessage makes the message view visible even if init was given a null message.
     */
    public void setMessage(String message) {
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_normal_dialog_message);
        tvMessage.setVisibility(View.VISIBLE);
        tvMessage.setText(message);
    }

    public void setMessage(int message) {
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_normal_dialog_message);
        tvMessage.setVisibility(View.VISIBLE);
        tvMessage.setText(message);
    }

    public void setCancelText(String cancelText) {
        ((TextView) view.findViewById(R.id.tv_normal_dialog_cancel)).setText(cancelText);
    }

    public void setCancelText(int cancelText) {
        ((TextView) view.findViewById(R.id.tv_normal_dialog_cancel)).setText(cancelText);
    }

    public void setConfirmText(String confirmText) {
        ((TextView) view.findViewById(R.id.tv_normal_dialog_confirm)).setText(confirmText);
    }

    public void setConfirmText(int confirmText) {
        ((TextView) view.findViewById(R.id.tv_normal_dialog_confirm)).setText(confirmText);
    }
}
