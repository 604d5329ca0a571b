/*
 * Hosts the app's main tabbed screen. On entry, a stored passportGid triggers a token check and a
 * user-info query. The three tab fragments are then built in order and handed, with the tab
 * RadioGroup, to FragmentChangeUtils. The tab named by the "MenuIndex" extra is checked,
 * defaulting to the first. VersionUpdateService is started on entry and stopped only when the user
 * confirms leaving from the back-press dialog. Later lifecycle callbacks (state restore, activity
 * results, resume) ask FragmentChangeUtils to redisplay a page, so they all depend on initCtrl
 * having run first.
 */
package com.privemex.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.http.imp.CheckUserPassPortByToken;
import com.privemex.http.imp.QueryUserInfoByPassportGid;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.main.mine.MineFragment;
import com.privemex.main.softmanager.SoftManagerFragment;
import com.privemex.main.softmanager.YunTianMainFragment;
import com.privemex.service.VersionUpdateService;
import com.privemex.utils.FragmentChangeUtils;
import com.privemex.utils.SPUtils;
import com.privemex.view.NormalDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainBookActivity extends BaseActivity {
    @ViewInject(R.id.rg_main_tabs)
    private RadioGroup rgMainMenus;

    /**
     * Filled by initFragments in tab order: index 0 is YunTianMainFragment, 1 is
     * SoftManagerFragment and 2 is MineFragment.
     */
    private List<Fragment> fragments;
    private FragmentChangeUtils fragmentChangeUtils;

    private YunTianMainFragment libraryFragment;// 首页
    private SoftManagerFragment bookshelfFragment;// 书架
    private MineFragment mineFragment;// 我的

    /**
     * Re-read from SPUtils in both startEntry and onResume; an empty value means no login is
     * stored.
     */
    private String passportGid;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Relies on fragmentChangeUtils having been built by initCtrl; it redisplays the current
        // page after the state is restored.
        fragmentChangeUtils.showCurrent();
    }

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        passportGid = (String) SPUtils.get("passportGid", "");
        // With no stored passportGid both server calls are skipped, but the tabs are still set up
        // below.
        if (passportGid != null && !"".equals(passportGid)) {
            /**
             * 验证登陆
             */
            new CheckUserPassPortByToken().addCommnet(null);
            new QueryUserInfoByPassportGid(getApplicationContext()).addCommnet(passportGid, null);
        }
        // Order matters: initCtrl passes the fragments list to FragmentChangeUtils at
        // construction, so initFragments must run first.
        initFragments();
        initCtrl();

        initCheckViewsion();
    }

    /**
     * 启动检查app版本服务
     */
    private void initCheckViewsion() {
        startService(new Intent(this, VersionUpdateService.class));
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        libraryFragment = YunTianMainFragment.newInstance();
        bookshelfFragment = SoftManagerFragment.newInstance();
        mineFragment = MineFragment.newInstance();
        fragments.add(libraryFragment);
        fragments.add(bookshelfFragment);
        fragments.add(mineFragment);
    }

    private void initCtrl() {
        fragmentChangeUtils = new FragmentChangeUtils(this, rgMainMenus, R.id.fl_main_fragments,
                getSupportFragmentManager(), fragments, true);
        fragmentChangeUtils.bind();
        // Opens on the tab given by the MenuIndex extra, or on the first tab when the extra is
        // absent.
        changeToIndex(getIntent().getIntExtra("MenuIndex", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Applies the same MenuIndex rule to a newly delivered intent; a missing extra selects tab
        // 0.
        changeToIndex(intent.getIntExtra("MenuIndex", 0));
    }

    /**
     * 跳转到当前，并指定在第几个
     */
    public static void intentStart(Context context, int index) {
        Intent intent = new Intent(context, MainBookActivity.class);
        intent.putExtra("MenuIndex", index);
        context.startActivity(intent);
        // The fade transition is applied only when the caller is an Activity, because
        // overridePendingTransition exists only on Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.alpha_enter_half, R.anim.alpha_exit);
        }
    }

    /**
     * Selects a tab by checking the RadioButton at that child position of rgMainMenus, so index
     * must be a valid child whose view is a RadioButton.
     */
    private void changeToIndex(int index) {
        ((RadioButton) (rgMainMenus.getChildAt(index))).setChecked(true);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. The first listener passed to init finishes the activity and
        // stops VersionUpdateService; the second only closes the dialog.
        final NormalDialog normalDialog = new NormalDialog(this);
        normalDialog.init("确定退出当前程序？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                normalDialog.dismiss();
                MainBookActivity.this.finish();

                // 关闭版本更新检测服务
                stopService(new Intent(MainBookActivity.this, VersionUpdateService.class));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                normalDialog.dismiss();
            }
        });
        normalDialog.setCancelText(R.string.out_login);
        normalDialog.setConfirmText(R.string.cancel);
        normalDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login result re-shows the checked tab, and other OK results do nothing. Any
        // non-OK result re-shows the current page.
        if (resultCode == RESULT_OK) {
            if (requestCode == UserLoginActivity.REQUEST_CODE) {// 去登录
                fragmentChangeUtils.showIndex(fragmentChangeUtils.getCheckIndex());
            }
        } else {
            fragmentChangeUtils.showCurrent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 登录信息已清除且处于"我的"页时，刷新当前页
         */
        passportGid = (String) SPUtils.get("passportGid", "");
        // Index 2 is MineFragment, the third entry added in initFragments.
        if (TextUtils.isEmpty(passportGid) && fragmentChangeUtils.getCheckIndex() == 2)
            fragmentChangeUtils.showCurrent();
    }
}
