/*
 * Shows a QR code that lets the current loan be handed to another reader, then polls the server
 * until the hand-over succeeds or fails and reports back to the caller. startEntry reads the
 * intent extras, shows a loading dialog and asks for a key. The key reply arrives in handler as
 * what 0, after which setData draws the code and starts a runnable that sends a check every 1.5
 * seconds; check replies arrive as what 1. Polling stops on a 101, 102 or 103 status, on a failed
 * check, or in onDestroy. closeReturn ends the page with returnState as the result code, which
 * only a 101 reply changes from 0 to 1.
 */
package com.privemex.main.currentBorrow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.http.imp.QueryBorrowTransferCheck;
import com.privemex.http.imp.QueryBorrowTransferGenerateKey;
import com.privemex.utils.DialogUtil;
import com.privemex.utils.LoadImageUri;
import com.privemex.utils.MyCallback;
import com.privemex.view.LoadingDialog;

import de.mrapp.android.util.DisplayUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 转借二维码
 */
@ContentView(R.layout.activity_subtenancy)
public class SubtenancyActivity extends BaseActivity {

    //返回标识
    private int returnState;
    //轮询验证key
    private String key;
    //图书名称
    private String bookName;
    //取书码
    private String authorizationCode;
    //机构号
    private String orgGid;
    //流通库id
    private String circulateGid;

    /**
     * Shows the book name once setView runs, if a non-empty one was passed.
     */
    @ViewInject(R.id.tv_comm_top_title)
    private TextView title;

    /**
     * Wraps the QR content; displayView always shows exactly one of this and il_view_error.
     */
    @ViewInject(R.id.ll_view_right)
    private LinearLayout ll_view_right;

    @ViewInject(R.id.iv_code)
    private ImageView iv_code;

    @ViewInject(R.id.il_view_error)
    private LinearLayout il_view_error;

    //加载数据阻塞框
    private LoadingDialog loadingDialog;


    //轮询
    private Runnable runnable;


    /**
     * Order matters: setView and loadData read the fields that initData fills from the intent.
     */
    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initData();
        setView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable keeps the handler from firing further checks every 1.5
        // seconds after the page is gone.
        closeCheck();
    }

    /**
     * Back and cancel both leave through closeReturn, so the caller always gets a result; refresh
     * only resumes polling and does nothing before a key has arrived.
     */
    @Event({R.id.iv_comm_top_back, R.id.tv_refresh, R.id.tv_un_subtenancy})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_comm_top_back:
                closeReturn();
                break;
            case R.id.tv_refresh:
                checkKey();
                break;
            case R.id.tv_un_subtenancy:
                closeReturn();
                break;
        }
    }

    /**
     * 获取数据
     */
    public void initData() {
        // The extra names must match those written by intentStart; a missing extra leaves its
        // field null.
        Intent intent = getIntent();
        bookName = intent.getStringExtra("bookName");
        authorizationCode = intent.getStringExtra("lendAuthorizationCode");
        orgGid = intent.getStringExtra("orgGid");
        circulateGid = intent.getStringExtra("circulateGid");
    }

    /**
     * 设置视图
     */
    public void setView() {
        if (!TextUtils.isEmpty(bookName)) {

            title.setText(bookName);
        }

        // The first message handler receives dismisses and drops this, whether that message
        // carries the key or a check.
        loadingDialog = new LoadingDialog(this, "正在加载中");
        loadingDialog.show();
    }

    public void displayView(boolean flag) {
        if (flag) {
            ll_view_right.setVisibility(View.VISIBLE);
            il_view_error.setVisibility(View.GONE);
        } else {

            ll_view_right.setVisibility(View.GONE);
            il_view_error.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 获取转借key
     */
    public void loadData() {
        QueryBorrowTransferGenerateKey queryBorrowTransferGenerateKey = new QueryBorrowTransferGenerateKey();
        // 0 is the what code handled by the key branch of handleMessage.
        queryBorrowTransferGenerateKey.addCommnet(orgGid, authorizationCode, circulateGid, handler, 0);
    }

    /**
     * 判断转借是否成功
     */
    public void setCheckRun() {
        // Each run sends one check, answered as what 1, and posts itself again 1.5 seconds later
        // without waiting for the reply, so the chain goes on until closeCheck removes it.
        runnable = new Runnable() {
            @Override
            public void run() {

                QueryBorrowTransferCheck queryBorrowTransferCheck = new QueryBorrowTransferCheck();
                queryBorrowTransferCheck.addCommnet(key, handler, 1);
                //每1.5秒轮询一次
                handler.postDelayed(runnable, 1500);
            }
        };
    }


    /**
     * 启动轮询
     */
    public void checkKey() {
        // The first check goes out 1.5 seconds after this call, not at once; before setData has
        // built the runnable this is a no-op.
        if (runnable != null) {
            handler.postDelayed(runnable, 1500);
        }
    }

    /**
     * 关闭轮询
     */
    public void closeCheck() {
        if (runnable != null) {
            // Drops any queued run, which also ends the self-reposting chain.
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * 设置视图
     */
    public void setData() {
        // The payload is the fixed page address followed by orgGid, authorizationCode,
        // circulateGid and key joined by commas, so with values A, B, C and K the text ends in
        // "paramValue=A,B,C,K"; a null field is appended as the word null.
        if (!TextUtils.isEmpty(key)) {
            try {
                StringBuffer sb = new StringBuffer();
                sb.append("http://www.qrhost.example/ttweb/html/app/app.html?" +
                        "callName=com.cloud.privatelibrary.service.IDelayTransferService." +
                        "queryBorrowTransfer(RequestParameterMap)*operate=borrowTransfer*paramValue=");
                sb.append(orgGid);
                sb.append(",");
                sb.append(authorizationCode);
                sb.append(",");
                sb.append(circulateGid);
                sb.append(",");
                sb.append(key);
                String code = sb.toString();

                // Both sides are 200 dp converted to pixels for this screen; the logo bitmap goes
                // along to the generator.
                Bitmap bitmap = LoadImageUri.Create2DCode(code,
                        DisplayUtil.dpToPixels(this, 200), DisplayUtil.dpToPixels(this, 200),
                        BitmapFactory.decodeResource(getResources(), R.mipmap.logo_yuntian));
                iv_code.setImageBitmap(bitmap);

                //开启轮询
                setCheckRun();
                // setCheckRun has to come first, because checkKey posts only a non-null runnable.
                checkKey();

                displayView(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 返回页面
     */
    public void closeReturn() {
        // The result code is 0 unless a 101 reply set returnState to 1; circulateGid goes back so
        // the caller knows which item the result is for.
        Intent intent = new Intent();
        intent.putExtra("circulateGid", circulateGid);
        setResult(returnState, intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        // closeReturn sets the result and finishes before the default back handling runs.
        closeReturn();
        super.onBackPressed();
    }

    /**
     * A no-arg Handler binds to the thread that creates the activity, so handleMessage and every
     * posted check run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // loadingDialog is nulled after the first dismissal, so later messages skip this.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
            switch (msg.what) {
                case 0:
                    // arg1 of 1 marks a successful request; a success with a null obj leaves the
                    // screen unchanged.
                    if (msg.arg1 == 1) {

                        if (msg.obj != null) {
                            key = (String) msg.obj;
                            setData();
                        }
                    } else {
                        displayView(false);
                    }
                    break;
                case 1:
                    if (msg.arg1 == 1) {

                        // arg2 carries the status and obj an optional message for the dialog,
                        // which stays empty when obj is not a String.
                        int flag = msg.arg2;
                        String reusltMsg = "";
                        if (msg.obj instanceof String) {
                            reusltMsg = (String) msg.obj;
                        }
                        //101转借成功，102、103转借失败
                        switch (flag) {
                            // Only this status marks success for closeReturn; statuses other than
                            // 101, 102 and 103 match no case, so polling simply continues.
                            case 101:
                                returnState = 1;

                                closeCheck();
                                DialogUtil.showAlertCustom(SubtenancyActivity.this, "转借成功", reusltMsg,
                                        new String[]{"知道了"}, new DialogClick(101));

                                break;
                            case 102:
                                closeCheck();
                                DialogUtil.showAlertCustom(SubtenancyActivity.this, "转借失败", reusltMsg,
                                        new String[]{"知道了"}, new DialogClick(102));
                                break;
                            case 103:
                                closeCheck();
                                DialogUtil.showAlertCustom(SubtenancyActivity.this, "转借失败", reusltMsg,
                                        new String[]{"知道了"}, new DialogClick(103));
                                break;
                        }

                    } else {
                        // A failed check stops polling; choosing 刷新 in this dialog restarts it
                        // through DialogClick.
                        closeCheck();
                        DialogUtil.showAlertCustom(SubtenancyActivity.this, "网络异常", "无法连接到服务端",
                                new String[]{"取消", "刷新"}, new DialogClick(102));
                    }
                    break;
            }
        }
    };

    /**
     * onCallback branches on the reported value alone; any value other than 1 leaves polling off
     * and the page open.
     */
    class DialogClick implements MyCallback<Integer> {

        private int start;

        public DialogClick(int start) {
            this.start = start;
        }

        @Override
        public void onCallback(Integer data) {
            // When the dialog reports 1 (刷新), polling resumes and the page stays open.
            switch (data) {
                case 1:
                    checkKey();
                    break;
            }
        }
    }


    /**
     * context is cast to Activity, so it must be one; the result comes back to it with request
     * code 0.
     */
    public static void intentStart(Context context, String bookName, String authorizationCode, String orgGid, String circulateGid) {
        Intent intent = new Intent();
        intent.setClass(context, SubtenancyActivity.class);
        intent.putExtra("bookName", bookName);
        intent.putExtra("lendAuthorizationCode", authorizationCode);
        intent.putExtra("orgGid", orgGid);
        intent.putExtra("circulateGid", circulateGid);
        ((Activity) context).startActivityForResult(intent, 0);
    }
}
