/*
 * Runs the login screen: the user types a name and password, picks reader or admin mode, and the
 * login button only works once both fields are non-empty. Reader login sends the name, password
 * and selected library id through UserPassPortByNamePsw; admin login sends name and password
 * through LoginByPassPortInfo; both are passed the same handler, which reacts to LOGIN_SUCCESS or
 * LOGIN_FAILED. On success it stores login flags, may notify React Native, broadcasts a login
 * action, then returns a result and/or opens MainBookActivity. The static helpers check the stored
 * passportGid and offer to open this screen, recording the launch request code in the shared
 * static INTENTREQUESTCODE.
 */
package com.privemex.main.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.base.BaseApp;
import com.privemex.http.imp.LoginByPassPortInfo;
import com.privemex.http.imp.UserPassPortByNamePsw;
import com.privemex.main.MainBookActivity;
import com.privemex.main.laucher.LibChooseActivity;
import com.privemex.tiantianRN.module.MyIntentModule;
import com.privemex.utils.DialogUtil;
import com.privemex.utils.IntentJumpUtils;
import com.privemex.utils.MyCallback;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.utils.ValidateUtils;
import com.privemex.view.LoadingDialog;

import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_login)
public class UserLoginActivity extends BaseActivity {

    /**
     * Request code used by the two-argument intentStart, and the only request code whose result
     * onActivityResult acts on.
     */
    public static final int REQUEST_CODE = 1000;
    @ViewInject(R.id.username)
    private EditText username;
    @ViewInject(R.id.password)
    private EditText password;
    @ViewInject(R.id.selectLib)
    private TextView selectLib;
    @ViewInject(R.id.rg_user_select)
    private RadioGroup rg_user_select;
    @ViewInject(R.id.ll_selectLib)
    private LinearLayout ll_selectLib;
    @ViewInject(R.id.v_commit_shade)
    private View v_commit_shade;
    @ViewInject(R.id.yanjing)
    private ImageView yanjing;
    /**
     * True while the password is shown as plain text; flipped by the eye icon in onClick.
     */
    private boolean showPsw = false;
    /**
     * Read from the launch intent in startEntry; intentStart only puts needReturn, so needNext
     * stays false when launched that way.
     */
    private boolean needReturn;
    private boolean needNext;
    /**
     * Trimmed field contents kept current by the text watchers; each stays null until its field is
     * first edited.
     */
    private String cardCode;
    private String psw;
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAILED = 1;
    private LoadingDialog dialog;
    private String orgGid;
    private String orgName;
    /**
     * Static, so it keeps the request code of the most recent intentStart across instances; the
     * handler compares it with MyIntentModule.REQUEST_CODE to decide whether to report to React
     * Native.
     */
    public static int INTENTREQUESTCODE=0;
    /**
     * Receives the login outcome; the loading dialog is dismissed first so it closes on success
     * and failure alike.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    if (INTENTREQUESTCODE==MyIntentModule.REQUEST_CODE){
                        BaseApp.mCommPackage.mModule.nativeCallRnLoginForRefresh(LOGIN_SUCCESS); //通知rn登录成功
                    }

                    loginSuccess();
                    // Marks that a login has happened, in shared preferences.
                    SPUtils.put("isFirstLogin",false);
                    //获取手机当前时间的毫秒数
                    long currentTimeMillis = System.currentTimeMillis();
                    long limitTime = -1702967296L;
                    long limitMillis = currentTimeMillis + limitTime;
                    // Saves the epoch-millisecond time of the Date that ValidateUtils.addDate
                    // returns for now and 30.
                    SPUtils.put("logindate",ValidateUtils.addDate(new Date(), (long) 30).getTime());
                    //发送登录广播
                    Intent intent_login=new Intent("com.privemex.mainbook.login");
                    sendBroadcast(intent_login);
                    break;
                case LOGIN_FAILED:
                    //失败时通知rn
                    if (INTENTREQUESTCODE==MyIntentModule.REQUEST_CODE){
                        BaseApp.mCommPackage.mModule.nativeCallRnLoginForRefresh(LOGIN_FAILED); //通知rn登录失败
                    }

                    // Empty fields get their own message; otherwise arg1 values 5 and 6 both show
                    // the text stored under "returnMsg" in the message data, and any other arg1
                    // shows the generic failure text.
                    if (!cardCode.isEmpty() && !psw.isEmpty()) {
                        if (msg.arg1 == 5) {
                            Bundle data = msg.getData();
                            String returnMsg = data.get("returnMsg").toString();
                            T.showShort(returnMsg);
                        } else if (msg.arg1 == 6) {
                            Bundle data = msg.getData();
                            String returnMsg = data.get("returnMsg").toString();
                            T.showShort(returnMsg);

                        } else {
                            T.showCenter(-1, "很遗憾，登录失败，请核查您的用户名和密码");
                        }

                    } else {
                        T.showCenter(-1, "用户名或者密码不能为空");
                    }
                    break;
            }
        }
    };
    /**
     * Sets a RESULT_OK result carrying "login"=true only when the caller asked for a return,
     * optionally opens the main screen, and always closes this screen.
     */
    private void loginSuccess() {
        if (needReturn) {
            Intent intent = new Intent();
            intent.putExtra("login", true);
            setResult(RESULT_OK, intent);
        }
        if (needNext) {
            IntentJumpUtils.nextActivity(MainBookActivity.class, this);
        }
        finish();
    }

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        // Restores the last selected library from preferences so the reader mode can log in
        // without choosing again.
        needReturn = getIntent().getBooleanExtra("needReturn", false);
        needNext = getIntent().getBooleanExtra("needNext", false);
        dialog = new LoadingDialog(this, getString(R.string.logining));
        orgGid = (String) SPUtils.get("orgGid", "");
        orgName = (String) SPUtils.get("libName", "");
        selectLib.setText(orgName);
        setView();
    }
    /**
     * The library row's visibility is what onClick uses to choose reader or admin login, so the
     * radio buttons decide the login path by showing or hiding it.
     */
    public void setView() {
        rg_user_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_reader_select:
                        ll_selectLib.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_admin_select:
                        ll_selectLib.setVisibility(View.GONE);
                        username.setHint("请输入用户名");
                        password.setHint("请输入密码");
                        break;
                }
            }
        });
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers apply the same rule: the shade that blocks the login button is
                // hidden only when both trimmed values are non-empty, e.g. name "abc" with
                // password "  " trims to "" and keeps the shade visible.
                cardCode = username.getText().toString().trim();
                if (cardCode != null && !cardCode.isEmpty() && psw != null && !psw.isEmpty()) {
                    v_commit_shade.setVisibility(View.INVISIBLE);
                } else {
                    v_commit_shade.setVisibility(View.VISIBLE);

                }
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                psw = password.getText().toString().trim();
                if (cardCode != null && !cardCode.isEmpty() && psw != null && !psw.isEmpty()) {
                    v_commit_shade.setVisibility(View.INVISIBLE);
                } else {
                    v_commit_shade.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Handles the login button, the browse link, the eye icon and the library picker.
     */
    @Event(value = {R.id.login, R.id.tv_glance_over, R.id.yanjing, R.id.selectLib})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.yanjing://密码明文和暗文切换
                // The old showPsw picks the new input type before it is flipped: from false, the
                // icon is selected, the visible-password type is set, then showPsw becomes true.
                yanjing.setSelected(!showPsw);
                password.setInputType(showPsw ? InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
                showPsw = !showPsw;
                break;
            case R.id.login:
                // A visible shade means a field is empty, so the click does nothing.
                if (!v_commit_shade.isShown()) {
                    // Reader mode (library row shown) needs a library name; the text check shows
                    // the "please choose a library" toast and stops.
                    if (ll_selectLib.isShown()) {
                        if (TextUtils.isEmpty(selectLib.getText())) {
                            T.showShort("请选择图书馆");
                            return;
                        } else {
                            dialog.show();
                            new UserPassPortByNamePsw().addCommnet(cardCode, psw, orgGid, handler);//用户登录
                        }
                    } else {
                        dialog.show();
                        new LoginByPassPortInfo().addCommnet(cardCode, psw, handler);//馆员登录
                    }
                }

                break;
            case R.id.tv_glance_over://浏览首页
                // Browsing without login clears the stored library choice and
                // MyIntentModule.ORGGID before opening the main screen.
                SPUtils.remove("orgGid");
                SPUtils.remove("libName");
                MyIntentModule.ORGGID ="";
                IntentJumpUtils.nextActivity(MainBookActivity.class, this);
                finish();
                break;
            case R.id.selectLib:
                LibChooseActivity.intentStart(this, 1);
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an RESULT_OK result for REQUEST_CODE is used; the chosen library is written to
        // preferences so the next startEntry shows it again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    orgGid = data.getStringExtra("orgGid");
                    orgName = data.getStringExtra("libName");
                    SPUtils.put("orgGid", orgGid);
                    SPUtils.put("libName", orgName);
                    selectLib.setText(orgName);
            }
        }

    }

    /**
     * Convenience overload that launches with REQUEST_CODE.
     */
    public static void intentStart(Activity activity, boolean needReturn) {
        intentStart(activity, needReturn, REQUEST_CODE);
    }

    /**
     * The request code is stored in the static before launching; the screen is started for a
     * result only when needReturn is true.
     */
    public static void intentStart(Activity activity, boolean needReturn, int requestCode) {
        INTENTREQUESTCODE=requestCode;
        Intent intent = new Intent(activity, UserLoginActivity.class);
        intent.putExtra("needReturn", needReturn);
        if (needReturn) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * An empty stored passportGid counts as logged out: a confirm dialog is shown and false is
     * returned at once, without waiting; choosing button index 0 then opens this screen.
     */
    public static boolean isLogined(Activity activity, boolean needReturn) {
        String passportGid = (String) SPUtils.get("passportGid", "");
        if (passportGid == null || "".equals(passportGid)) {
            DialogUtil.showAlertCustom(activity, "", "用户未登录，请先登录", new String[]{"确定", "取消"}, new MyCallback<Integer>() {
                @Override
                public void onCallback(Integer data) {
                    if (data == 0) {
                        intentStart(activity, needReturn);
                    }
                }
            });
            return false;
        }
        return true;
    }
    /**
     * Same check as isLogined, but the given code becomes the request code, so when it equals
     * MyIntentModule.REQUEST_CODE the handler reports the login outcome to React Native.
     */
    public static boolean isRNLogined(Activity activity, boolean needReturn,int resultcode) {
        String passportGid = (String) SPUtils.get("passportGid", "");
        if (passportGid == null || "".equals(passportGid)) {
            DialogUtil.showAlertCustom(activity, "", "用户未登录，请先登录", new String[]{"确定", "取消"}, new MyCallback<Integer>() {
                @Override
                public void onCallback(Integer data) {
                    if (data == 0) {
                        intentStart(activity, needReturn,resultcode);
                    }
                }
            });
            return false;
        }
        return true;
    }

}
