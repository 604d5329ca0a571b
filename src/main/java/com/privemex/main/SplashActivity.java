/*
 * Shows a full-screen splash layout and, after a 2000 ms delay, routes the user onward. It opens
 * UserLoginActivity with "needNext" set to true when the stored passportGid is empty or
 * ValidateUtils.validateLogin() fails; otherwise it opens MainBookActivity. The splash finishes
 * itself after either route.
 */
package com.privemex.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.utils.IntentJumpUtils;
import com.privemex.utils.SPUtils;
import com.privemex.utils.ValidateUtils;

public class SplashActivity extends BaseActivity {
    private Handler handler;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //读取本地用户登录信息验证登录状态
                String passportGid = (String) SPUtils.get("passportGid", "");
                if (TextUtils.isEmpty(passportGid) || !ValidateUtils.validateLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, UserLoginActivity.class);
                    intent.putExtra("needNext", true);
                    startActivity(intent);
                } else {
                    IntentJumpUtils.nextActivity(MainBookActivity.class, SplashActivity.this);
                }
                // Finishing in both branches keeps the splash out of the back stack.
                SplashActivity.this.finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Dropping the pending runnable stops a splash closed before 2000 ms from still
            // opening the next screen.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
