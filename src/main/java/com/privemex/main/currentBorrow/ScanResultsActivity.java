/*
 * Carries out a borrow transfer from a scanned code and shows whether it worked. Callers start the
 * screen through intentStart with a title and the scanned code. startEntry reads those extras,
 * shows a loading dialog, finds the user's authorization code through the stored passport id, and
 * sends the part of the code after its last '=' along with that authorization code. The handler
 * closes the dialog on any reply and passes the outcome to setView, which picks the success or
 * failure icon and text. Without an authorization code no request is sent and the failure text
 * appears straight away.
 */
package com.privemex.main.currentBorrow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.bean.PassportInfoDTO;
import com.privemex.bean.UserCardCodeDTO;
import com.privemex.datebase.PassportInfoDbManager;
import com.privemex.http.imp.QueryBorrowTransfer;
import com.privemex.utils.SPUtils;
import com.privemex.view.LoadingDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_scan_results)
public class ScanResultsActivity extends BaseActivity {
    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_result)
    private TextView tv_result;
    @ViewInject(R.id.iv_result)
    private ImageView iv_result;

    private String title;
    private LoadingDialog loadingDialog;
    private String code;
    private QueryBorrowTransfer queryBorrowTransfer;
    /**
     * Filled in loadData only when the passport record exists; if it stays null, no request is
     * sent.
     */
    private UserCardCodeDTO userCardCodeDTO;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        // initData has to run first because initView reads the title that initData takes from the
        // intent.
        initData();
        initView();
        loadData();
    }

    public void initView() {
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        // The dialog is shown before loadData so it covers the request; the handler or the no-code
        // branch closes it.
        loadingDialog = new LoadingDialog(this, "正在借阅");
        loadingDialog.show();
    }

    /**
     * flag true with text containing "true" shows the fixed success text; flag true with other
     * text shows that text, still with the success icon; flag false shows the text with the
     * failure icon.
     */
    public void setView(boolean flag, String result) {
        if (flag) {
            if (result.contains("true")) {
                tv_result.setText("转借成功");
            } else {
                tv_result.setText(result);
            }
            iv_result.setImageResource(R.mipmap.succeed);
        } else {
            tv_result.setText(result);
            iv_result.setImageResource(R.mipmap.failure);
        }
    }

    public void initData() {
        Intent intent = getIntent();
        this.title = intent.getStringExtra("title");
        this.code = intent.getStringExtra("code");
    }

    public void loadData() {
        queryBorrowTransfer = new QueryBorrowTransfer();
        String passportGid = (String) SPUtils.get("passportGid", "");

        PassportInfoDbManager passportInfoDbManager = new PassportInfoDbManager(this);
        if (passportInfoDbManager != null) {
            PassportInfoDTO passportInfoDTO = passportInfoDbManager.getByPassPortGid(passportGid);
            if (passportInfoDTO != null) {
                this.userCardCodeDTO = passportInfoDTO.getUserCardCodeDTO(passportInfoDbManager.db);
            }
            if (userCardCodeDTO != null) {
                String authorizationCode = userCardCodeDTO.getAuthorizationCode();
                // the scanned code carries the transfer parameter after the last '='
                String paramValue = code.substring(code.lastIndexOf("=") + 1);
                // If the code has no '=', lastIndexOf returns -1 and the whole code is sent; for
                // example "x=y=42" sends "42". The trailing 0 matches the only case the handler
                // handles.
                queryBorrowTransfer.addCommnet(paramValue, authorizationCode, handler, 0);
            } else {
                closeLoadingDialog();
                setView(false, "授权码异常,无法转借");
            }
        } else {
            closeLoadingDialog();
            setView(false, "授权码异常,无法转借");
        }
    }

    public void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply closes the dialog first, including what codes the switch ignores.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            switch (msg.what) {
                case 0:
                    Bundle data = msg.getData();
                    String returnMsg = data.getString("returnMsg");
                    if (msg.arg1 == 1) {
                        // The result flag is read only when arg1 is 1; any other arg1 shows
                        // returnMsg as a failure.
                        boolean flag = data.getBoolean("result");
                        setView(flag, returnMsg);
                    } else {
                        setView(false, returnMsg);
                    }
                    break;
            }
        }
    };

    @Event(value = {R.id.iv_comm_top_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_comm_top_back:
                finish();
                break;
        }
    }

    /**
     * initData reads these two extras back under the same keys, "title" and "code".
     */
    public static void intentStart(Context context, String title, String code) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("code", code);
        intent.setClass(context, ScanResultsActivity.class);
        context.startActivity(intent);
    }
}
