/*
 * Settings screen that shows the sizes of the cache folder and of the downloaded-book folder,
 * empties either one on a worker thread, and stores reader preferences from three toggles.
 * Clearing runs only when a passport id is stored; the worker measures, deletes, re-measures and
 * posts to handler, which updates the labels on the main thread. The login row switches between
 * logging in and logging out based on its own label, which initView sets from the stored passport
 * id. initView runs again on resume and after a successful login result, so sizes and the login
 * label follow changes made on other screens.
 */
package com.privemex.main.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.privemex.R;
import com.privemex.base.BaseTaskActivity;
import com.privemex.datebase.BookDbManager;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.tiantianRN.module.MyIntentModule;
import com.privemex.utils.DialogUtil;
import com.privemex.utils.FileUtils;
import com.privemex.utils.IntentJumpUtils;
import com.privemex.utils.MyCallback;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.utils.ValidateUtils;
import com.privemex.view.LoadingDialog;

import java.io.File;

import org.geometerplus.zlibrary.core.application.ZLKeyBindings;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * description : 个人中心设置界面
 */
@ContentView(R.layout.activity_mine_setting)
public class MineSettingActivity extends BaseTaskActivity {

    @ViewInject(R.id.tv_download_delete)
    private TextView tvDelete;

    @ViewInject(R.id.tv_clear_cache)
    private TextView tvClear;
    @ViewInject(R.id.rg_setting_net)
    private ToggleButton rgSwitch;
    @ViewInject(R.id.rg_unlock_for_reading)
    private ToggleButton rg_unlock_for_reading;
    @ViewInject(R.id.rg_volume_button_for_pages)
    private ToggleButton rg_volume_button_for_pages;
    @ViewInject(R.id.tv_comm_top_title)
    private TextView title;

    @ViewInject(R.id.tv_mine_setting_login)
    private TextView tvLogin;

    /**
     * Created once in startEntry before initView; handler dismisses it after each background
     * deletion, so it must exist before any clear starts.
     */
    private LoadingDialog dialog;

    /**
     * Formatted sizes written both by initView and by the worker threads, and read by handler to
     * refresh the labels.
     */
    private String fileSize;
    private String cacheSize;

    /**
     * Empty means no user is logged in; it is read again from preferences before each action that
     * depends on it.
     */
    private String passportGid;


    /**
     * Every message closes the loading dialog first. The worker thread stores cacheSize or
     * fileSize before sending, so the size labels show the size measured after deletion.
     * The message object carries the size measured before deletion, shown as the amount saved.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            switch (msg.what) {
                case CLEAR:
                    tvClear.setText(cacheSize);
                    T.showDoubleCenter(R.mipmap.toast_success, "清除缓存成功","已经为您节约内存"+msg.obj);
                    break;
                case DELETE:
                    // Download records are removed from the database only after the files
                    // themselves are deleted, and this step runs on the main thread.
                    BookDbManager dbManager=new BookDbManager(MineSettingActivity.this);
                    dbManager.deleteAllDonwload();
                    tvDelete.setText(fileSize);
                    T.showDoubleCenter(R.mipmap.toast_success, "清除下载书成功","已经为您节约内存"+msg.obj);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Message codes sent by the worker threads: CLEAR for the cache folder, DELETE for the
     * downloaded-book folder.
     */
    public static final int CLEAR = 0;
    public static final int DELETE = 1;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        dialog = new LoadingDialog(this, getString(R.string.delete_ing));
        initView();
    }

    public void getCacheSize() {

        // Measured synchronously; getRootCatchFile is the same folder the clear-cache action
        // empties.
        cacheSize = FileUtils.getFileMString(FileUtils.getFileSize(FileUtils.getRootCatchFile()));
        tvClear.setText(cacheSize);
    }


    /**
     * 获取文件夹大小
     */
    public void getFileSize() {
        // Measures the book subfolder of the save root, the same path the delete action removes.
        fileSize = FileUtils.getFileMString(FileUtils.getFileSize(FileUtils.getRootSaveFile() + File.separator + "book"));
        tvDelete.setText(fileSize);
    }

    private void initView()
    {
        title.setText(getString(R.string.my_setting));
        initToggleButton();
        // When called on the main thread, runOnUiThread runs the task at once, so both sizes are
        // measured inline before the method returns.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getCacheSize();
                getFileSize();
            }
        });
        passportGid = (String) SPUtils.get("passportGid", "");
        // The text set here is what the login row later compares against to choose between logging
        // in and logging out.
        if ("".equals(passportGid)) {
            tvLogin.setText(R.string.login);
        } else {
            tvLogin.setText(R.string.out_login);
        }

    }


    @Event({R.id.iv_comm_top_back, R.id.ll_download_delete, R.id.ll_clear_cache, R.id.tv_feedback,
            R.id.tv_change_password, R.id.tv_about,R.id.tv_mine_setting_login})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_comm_top_back:
                finish();
                break;
            case R.id.ll_clear_cache:
                // Reading the id again picks up a login or logout made since the screen was built.
                passportGid = (String) SPUtils.get("passportGid", "");
                if (!TextUtils.isEmpty(passportGid)) {
                    dialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: with 3 MB in the cache, freed holds the formatted string
                            // for 3 MB and cacheSize then holds the string for whatever remains
                            // after deletion; the toast reports the first and the label shows the
                            // second.
                            String freed = FileUtils.getFileMString(FileUtils.getFileSize(FileUtils.getRootCatchFile()));
                            FileUtils.deleteFile(FileUtils.getRootCatchFile());
                            cacheSize = FileUtils.getFileMString(FileUtils.getFileSize(FileUtils.getRootCatchFile()));
                            handler.obtainMessage(CLEAR, freed).sendToTarget();
                        }
                    }).start();
                } else {
                    T.showShort("请先登录");
                }
                break;
            case R.id.ll_download_delete:
                passportGid = (String) SPUtils.get("passportGid", "");
                if (!TextUtils.isEmpty(passportGid)) {
                    dialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Same measure, delete, measure order as the cache branch, applied to
                            // the book folder under the save root.
                            String freed = FileUtils.getFileMString(FileUtils.getFileSize(FileUtils.getRootSaveFile() + File.separator + "book"));
                            FileUtils.deleteFile(FileUtils.getRootSaveFile() + File.separator + "book");
                            fileSize = FileUtils.getFileMString(FileUtils.getFileSize(FileUtils.getRootSaveFile() + File.separator + "book"));
                            handler.obtainMessage(DELETE, freed).sendToTarget();
                        }
                    }).start();
                } else {
                    T.showShort("请先登录");
                }
                break;
            case R.id.tv_change_password:
                // Only non-admin users may change the card password; admin users get a hint
                // instead.
                if (!ValidateUtils.validateAdminUser()) {//如果不是管理员用户
                    IntentJumpUtils.nextActivity(UpdateCardPswActivity.class,this);
                } else {
                    T.showShort("此功能需用读者账号登录");
                }
                break;
            case R.id.tv_feedback:
                FeedbackActivity.startIntent(this);
                break;
            case R.id.tv_about:
                AboutUs.startIntent(this);
                break;
            case R.id.tv_mine_setting_login:
                // The visible label, not the stored id, decides the action, so the label must
                // equal R.string.login exactly whenever no one is logged in.
                String loginText = tvLogin.getText().toString().trim();
                if (getString(R.string.login).equals(loginText)) {
                    UserLoginActivity.intentStart(MineSettingActivity.this, true);
                } else {
                    DialogUtil.showAlertCustom(MineSettingActivity.this, "", "您是否确定退出当前登录", new String[]{"退出登录", "取消"}, new MyCallback<Integer>() {
                        @Override
                        public void onCallback(Integer data) {
                            // Index 0 is the first button, 退出登录; any other index leaves the
                            // session as it is. Logging out sets isFirstLogin and clears both the
                            // stored and the static passport id before opening the login screen.
                            if (data == 0) {
                                SPUtils.put("isFirstLogin", true);
                                SPUtils.remove("passportGid");
                                MyIntentModule.PASSPORTGID = "";
                                UserLoginActivity.intentStart(MineSettingActivity.this, true);
                            }
                        }
                    });
                }

                break;
        }

    }
    /**
     * Restores the three toggles from preferences, with allowNetDownload defaulting to false and
     * lock_screen and volume_page to true. On the first call the states are set before the
     * listener is attached, so restoring them writes nothing back; on later calls the listener
     * fires only for a button whose state actually changes.
     */
    private void initToggleButton(){
        boolean allowNetDownlaod=(Boolean) SPUtils.get("allowNetDownload",false);
        boolean lockScreen=(Boolean) SPUtils.get("lock_screen",true);
        boolean volume_page_state=(Boolean) SPUtils.get("volume_page",true);
        rgSwitch.setChecked(allowNetDownlaod);
        rg_unlock_for_reading.setChecked(lockScreen);
        rg_volume_button_for_pages.setChecked(volume_page_state);
        rgSwitch.setOnCheckedChangeListener(changeListener);
        rg_unlock_for_reading.setOnCheckedChangeListener(changeListener);
        rg_volume_button_for_pages.setOnCheckedChangeListener(changeListener);
    }
    CompoundButton.OnCheckedChangeListener changeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()){
                case R.id.rg_setting_net:
                    SPUtils.put("allowNetDownload",isChecked);
                    break;
                case R.id.rg_unlock_for_reading:
                    // The battery option has range 0 to 100 and default 50, and both toggle
                    // directions set it to 25; only the lock_screen preference records which way
                    // the toggle went.
                    ZLIntegerRangeOption BatteryLevelToTurnScreenOffOption = new ZLIntegerRangeOption("LookNFeel","BatteryLevelToTurnScreenOff",0,100,50);
                    BatteryLevelToTurnScreenOffOption.setValue(25);
                    SPUtils.put("lock_screen",isChecked);
                    break;
                case R.id.rg_volume_button_for_pages:
                    // When checked, volume down is bound to scrolling forward and volume up to
                    // scrolling backward; when unchecked, both keys are bound to none.
                    ZLKeyBindings keyBindings = new ZLKeyBindings();
                    if (isChecked) {
                        keyBindings.bindKey(KeyEvent.KEYCODE_VOLUME_DOWN, false, "volumeKeyScrollForward");
                        keyBindings.bindKey(KeyEvent.KEYCODE_VOLUME_UP, false, "volumeKeyScrollBackward");
                    } else {
                        keyBindings.bindKey(KeyEvent.KEYCODE_VOLUME_DOWN, false, "none");
                        keyBindings.bindKey(KeyEvent.KEYCODE_VOLUME_UP, false, "none");
                    }
                    SPUtils.put("volume_page",isChecked);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen rebuilds the view; other results are
        // ignored.
        if (resultCode == RESULT_OK) {
            if(requestCode==UserLoginActivity.REQUEST_CODE)
            initView();
        }
    }

    public static void intentStart(Context context){
        Intent intent=new Intent(context,MineSettingActivity.class);
        context.startActivity(intent);
    }
}
