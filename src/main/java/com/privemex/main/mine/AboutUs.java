/*
 * Screen showing the app version and whether an update is available, with links to the company
 * introduction and to start an update. startEntry fills in the version and shows the update notice
 * from the stored flag. It then asks the server for the latest version through CheckLastViersion,
 * passing the Handler below. A reply with what 1 switches the notice on. Tapping the update row
 * starts VersionUpdateService unless it is already running.
 */
package com.privemex.main.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.http.imp.CheckLastViersion;
import com.privemex.service.VersionUpdateService;
import com.privemex.utils.AppStateUtils;
import com.privemex.utils.T;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 更新界面
 *
 */
@ContentView(R.layout.activity_about_us)
public class AboutUs extends BaseActivity {

    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_comm_top_title;
    @ViewInject(R.id.version)
    private TextView verionName;
    @ViewInject(R.id.tv_update_msg)
    private TextView tv_update_msg;
    @ViewInject(R.id.iv_update_msg)
    private ImageView iv_update_msg;
    /**
     * Only what 1 changes the screen. Any other reply leaves the notice as startEntry set it, so
     * the check can turn the notice on but never off.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setView(true);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        //设置标题
        tv_comm_top_title.setText(R.string.about_us);
        // The resource is a format string, and the version name from AppStateUtils fills its
        // placeholder.
        String sAgeFormat = getResources().getString(R.string.about_versionName);
        String version = AppStateUtils.getVersionName();
        verionName.setText(String.format(sAgeFormat, version));
        // The initial state comes from the stored AppStateUtils.updateApp flag; the check below
        // turns the notice on when the server has a newer version.
        setView(AppStateUtils.updateApp);
        checkLastViersion();
    }

    /**
     * true shows the update text and the marker icon. false shows the up-to-date text and hides
     * the icon with INVISIBLE, which keeps its layout space.
     */
    public void setView(boolean updateAPP) {
        tv_update_msg.setText(updateAPP ? R.string.update_version : R.string.latest_version);
        iv_update_msg.setVisibility(updateAPP ? View.VISIBLE : View.INVISIBLE);
    }

    @Event(R.id.introduction)
    private void introductionClick(View view) {
        CompanyIntroductionActivity.startIntent(this);
    }

    @Event(R.id.btn_right)
    private void backClick(View view) {
        finish();
    }

    @Event(R.id.introduction_information)
    private void updateClick(View view) {
        // The service is looked up by class name, so a second tap while it runs shows a toast
        // instead of starting another update.
        if (AppStateUtils.isServiceRunning(VersionUpdateService.class.getName())){
            T.showShort("应用正在更新");
        }else{
            startService(new Intent(this,VersionUpdateService.class));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens this screen from the given context.
     */
    public static void startIntent(Context context) {
        Intent intent = new Intent(context, AboutUs.class);
        context.startActivity(intent);
    }

    public void checkLastViersion(){
        CheckLastViersion oApp =new CheckLastViersion();
        oApp.addCommnet("android",handler);
    }
}
