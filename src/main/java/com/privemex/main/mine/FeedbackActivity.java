/*
 * Feedback form. The submit button trims the content and, if it is empty, shows a toast and stops.
 * Otherwise it shows a loading dialog and calls SubmitFeedback.addCommnet with the trimmed
 * contact, the content and handler. When handler gets the reply it closes the dialog, shows
 * msg.obj as a toast, and finishes the screen only when msg.what is 1. The back arrow always
 * finishes.
 */
package com.privemex.main.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.http.imp.SubmitFeedback;
import com.privemex.utils.T;
import com.privemex.view.LoadingDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈: sends the user's text and an optional contact through SubmitFeedback; closes on success.
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.et_feedback_content)
    private EditText etContent;
    @ViewInject(R.id.et_feedback_contact)
    private EditText etContact;
    /**
     * A new dialog is created on each submit. handler dismisses this field, so a reply must come
     * only after a submit has set it.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
    }

    /**
     * xUtils routes clicks from both view ids to this private method.
     */
    @Event({R.id.iv_comm_top_back, R.id.bt_feedback_submit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_comm_top_back:
                finish();
                break;
            case R.id.bt_feedback_submit:
                String content = etContent.getText().toString().trim();
                // The text was trimmed first, so whitespace-only input counts as empty and nothing
                // is sent.
                if (TextUtils.isEmpty(content)) {
                    T.showShort("请输入反馈内容");
                    break;
                }
                loadingDialog = new LoadingDialog(this, "正在提交");
                loadingDialog.show();
                // The contact may be empty; only the content is required.
                new SubmitFeedback().addCommnet(null, null, etContact.getText().toString().trim(), content, null, handler);
                break;
        }
    }

    /**
     * Created on the main thread with that thread's looper, so dismissing the dialog and showing
     * the toast both run on the UI thread. msg.obj must be a String, or the cast fails.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            T.showShort((String) msg.obj);
            // Any other what keeps the screen and its text, so the user can try again.
            if (msg.what == 1) {
                finish();
            }
        }
    };

    public static void startIntent(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }
}
