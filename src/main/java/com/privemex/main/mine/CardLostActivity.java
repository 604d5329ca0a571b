/*
 * Lets the user report a reader card lost, or lift that report, and hands the resulting status
 * back to the caller. stateIntent passes in the card data and its current status. setData maps
 * that status to operateStatus (1 to report loss, 2 to lift it) and to the button label, or shows
 * the error layout when no status came. A tap, once confirmed, shows a loading dialog and sends
 * the request. The reply reaches handler, which updates codeStatus only on success.
 */
package com.privemex.main.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseTaskActivity;
import com.privemex.bean.UserCardCodeDTO;
import com.privemex.datebase.PassportInfoDbManager;
import com.privemex.http.imp.LostOrRelieveMyCard;
import com.privemex.utils.DialogUtil;
import com.privemex.utils.MyCallback;
import com.privemex.view.LoadingDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：读者证挂失和解挂页面</br>
 */
@ContentView(R.layout.activity_cardlost)
public class CardLostActivity extends BaseTaskActivity {

    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_comm_top_title;
    @ViewInject(R.id.il_error)
    private LinearLayout il_error;
    @ViewInject(R.id.right_view)
    private LinearLayout right_view;

    @ViewInject(R.id.et_cardnum)
    private EditText et_cardnum;
    @ViewInject(R.id.tv_qrgs)
    private TextView tv_qrgs;

    @ViewInject(R.id.v_commit_shade)
    private View v_commit_shade;

    /**
     * Compared by exact string equality in setData; handler also writes LOSS and NORMAL back into
     * codeStatus, so these must match what callers pass as the "status" extra.
     */
    public static final String NORMAL = "正常";
    public static final String STOP = "停借";
    public static final String LOSS = "挂失";
    public static final String CANCELLED = "注销";


    private LostOrRelieveMyCard lostOrRelieveMyCard;
    private PassportInfoDbManager passportInfoDbManager;

    private LoadingDialog loadingDialog;

    private UserCardCodeDTO userCardCodeDTO;

    /**
     * Starts as the "status" extra and is replaced after each successful request; setResultIntent
     * returns this value.
     */
    private String codeStatus;
    /**
     * Trimmed text of et_cardnum, refreshed on every edit and sent as the password in the request.
     */
    private String password;

    /**
     * msg.arg1 of 1 carries a boolean "result"; 5 is shown as a network error; any other value
     * shows returnMsg. Titles follow operateStatus, which still holds the value the request was
     * sent with, since only a success changes it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            String returnMsg = (String) bundle.get("returnMsg");
            if (msg.arg1 == 1) {
                final boolean flag = bundle.getBoolean("result");
                // On success the status flips and setData runs again, which also closes the
                // loading dialog through setView. Example: LOSS gives operateStatus 2; success
                // sets NORMAL, and operateStatus goes back to 1.
                if (flag) {
                    if (operateStatus == 1) {
                        codeStatus = LOSS;
                        setData(codeStatus);
                        DialogUtil.showAlertCustom(CardLostActivity.this, "读者证挂失", "读者证挂失成功",
                                new String[]{"知道了"}, null);
                    } else if (operateStatus == 2) {
                        codeStatus =NORMAL;
                        setData(codeStatus);
                        DialogUtil.showAlertCustom(CardLostActivity.this, "读者证解挂", "读者证解除挂失成功",
                                new String[]{"知道了"}, null);
                    }


                } else {
                    // Failure paths close the loading dialog directly because setData is not
                    // called on them.
                    colseLodingDailog();
                    if (operateStatus == 1) {
                        DialogUtil.showAlertCustom(CardLostActivity.this, "读者证挂失", "读者证挂失失败,请重试",
                                new String[]{"知道了"}, null);

                    }
                    if (operateStatus == 2) {
                        DialogUtil.showAlertCustom(CardLostActivity.this, "读者证解挂", "读者证解除挂失失败,请重试",
                                new String[]{"知道了"}, null);

                    }
                }


            } else if (msg.arg1 == 5) {
                colseLodingDailog();
                if (operateStatus == 1) {
                    DialogUtil.showAlertCustom(CardLostActivity.this, "读者证挂失", "网络异常,,请重试",
                            new String[]{"知道了"}, null);
                }
                if (operateStatus == 2) {
                    DialogUtil.showAlertCustom(CardLostActivity.this, "读者证解挂", "网络异常,,请重试",
                            new String[]{"知道了"}, null);
                }

            } else {
                colseLodingDailog();
                if (operateStatus == 1) {
                    DialogUtil.showAlertCustom(CardLostActivity.this, "读者证挂失", returnMsg,
                            new String[]{"知道了"}, null);
                }
                if (operateStatus == 2) {
                    DialogUtil.showAlertCustom(CardLostActivity.this, "读者证解挂", returnMsg,
                            new String[]{"知道了"}, null);
                }

            }

        }

    };

    //操作状态，1，挂失操作，2，解挂操作
    private int operateStatus=1;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        tv_comm_top_title.setText("读者证挂失");
        initData();
        setData(codeStatus);

        et_cardnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The shade over the button is made visible while the trimmed input is empty, and
                // onClick ignores taps while it is shown.
                password = et_cardnum.getText().toString().trim();
                if (password == null || password.isEmpty()) {
                    v_commit_shade.setVisibility(View.VISIBLE);
                } else {
                    v_commit_shade.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    public void initData() {
        passportInfoDbManager = new PassportInfoDbManager(this);
        // Both extras come from stateIntent; userCardCodeDTO supplies the org gid and
        // authorization code for the request.
        userCardCodeDTO = (UserCardCodeDTO) getIntent().getSerializableExtra("userCardCodeDTO");
        codeStatus = getIntent().getStringExtra("status");
    }

        //判断读者证的挂失，解挂状态
    public void setData(String codeStatus) {
        // A null or empty status shows il_error instead of right_view. NORMAL, STOP and CANCELLED
        // all lead to a loss report (1); only LOSS leads to lifting it (2). Any other non-empty
        // status keeps the previous operateStatus and label.
        if (!TextUtils.isEmpty(codeStatus)) {
            setView(true);
            if (codeStatus.equals(NORMAL)) {
                operateStatus=1;
                tv_qrgs.setText("确认挂失");
            } else if (codeStatus.equals(STOP)) {
                operateStatus=1;
                tv_qrgs.setText("确认挂失");
            } else if (codeStatus.equals(LOSS)) {
                operateStatus=2;
                tv_qrgs.setText("解除挂失");
            } else if (codeStatus.equals(CANCELLED)) {
                operateStatus=1;
                tv_qrgs.setText("确认挂失");
            }
        } else {
            setView(false);
        }
    }


    public void setView(boolean b) {
        if (b) {
            right_view.setVisibility(View.VISIBLE);
            il_error.setVisibility(View.INVISIBLE);
        } else {
            right_view.setVisibility(View.INVISIBLE);
            il_error.setVisibility(View.VISIBLE);
        }

        colseLodingDailog();

    }

    public void setLoadingDailog (String msg) {
        // If a dialog already exists this does nothing, so msg applies only when a new dialog is
        // created.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, msg);
            loadingDialog.show();
        }
    }

    /**
     * Clearing the reference lets the next setLoadingDailog build a fresh dialog with its own
     * message.
     */
    public void colseLodingDailog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Event(value = {R.id.iv_comm_top_back, R.id.tv_qrgs})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_comm_top_back:
                setResultIntent();
                break;
            case R.id.tv_qrgs:
                if (!v_commit_shade.isShown()) {
                    // The request helper is created on the first accepted tap and reused
                    // afterwards.
                    if (lostOrRelieveMyCard == null) {
                        lostOrRelieveMyCard = new LostOrRelieveMyCard();
                    }

                    DialogUtil.showAlertCustom(CardLostActivity.this, operateStatus == 1 ? "读者证挂失":"读者证解除挂失", operateStatus == 1 ? "是否确定挂失":"是否确定解除挂失",
                            new String[]{"取消", "确定"}, new MyCallback<Integer>() {
                                @Override
                                public void onCallback(Integer data) {
                                    // The request is sent only when the confirmation callback
                                    // reports 1; its reply comes back through handler.
                                    if (data == 1) {
                                            setLoadingDailog(operateStatus == 1 ? "正在挂失":"正在解除挂失");
                                            lostOrRelieveMyCard.addCommnet(userCardCodeDTO.getOrgGid(), userCardCodeDTO.getAuthorizationCode(),
                                                    password, operateStatus, handler, 0);
                                    }

                                }

                            });

                }



                break;
            default:
                break;
        }

    }

    /**
     * The back icon and the system back key both end here, returning the possibly updated
     * codeStatus under "status" with result code 0.
     */
    public void setResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("status", codeStatus);
        setResult(0, intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        setResultIntent();
    }

    /**
     * context is cast to Activity to start this screen for a result with request code 0, so a
     * non-Activity context causes a ClassCastException.
     */
    public static void stateIntent(Context context, UserCardCodeDTO userCardCodeDTO, String status) {

        Intent intent = new Intent();
        intent.putExtra("userCardCodeDTO", userCardCodeDTO);
        intent.putExtra("status", status);
        intent.setClass(context, CardLostActivity.class);
        ((Activity) (context)).startActivityForResult(intent, 0);

    }


}
