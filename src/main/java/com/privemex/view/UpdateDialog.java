/*
 * Title-less version update dialog showing a message with confirm and cancel buttons; init builds
 * all of it.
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
 * @Description 版本更新dialog
 */
public class UpdateDialog extends Dialog {
    private Context context;

    public UpdateDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void init(String message, View.OnClickListener confirmLisener, View.OnClickListener cancelListener) {
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_version_update, null);
        // The size depends only on screen width: 1080 gives 864 by 604 (604.8 truncated). The
        // listener arguments here are ordered confirm then cancel, the reverse of NormalDialog.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                (int) (BaseApp.screenWidth * 0.8), (int) (BaseApp.screenWidth * 0.56));
        setContentView(view, layoutParams);
        /* 消息内容 */
        ((TextView) view.findViewById(R.id.tv_update_dialog_info)).setText(message);
        /* 按钮 */
        view.findViewById(R.id.tv_update_dialog_confirm).setOnClickListener(confirmLisener);
        view.findViewById(R.id.tv_update_dialog_cancel).setOnClickListener(cancelListener);
    }
}
