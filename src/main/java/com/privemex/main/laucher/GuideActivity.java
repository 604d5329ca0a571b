/*
 * Acts as the launch screen. If shared preferences already hold an organisation id, it opens the
 * book screen, finishes every other activity and closes itself. Otherwise it moves a content view
 * by one pixel every 5 ms between top 0 and minus half the screen height. Either button opens the
 * library-choice screen. The motion runs as a handler message that re-posts itself, and onDestroy
 * removes it.
 */
package com.privemex.main.laucher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.base.BaseApp;
import com.privemex.main.MainBookActivity;
import com.privemex.utils.ActivityTaskManager;
import com.privemex.utils.SPUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity{
    @ViewInject(R.id.iv_guide_inner_content) private View innerContent;
    public static final int SCROLL = 0;
    private int screenHeight;
    /**
     * Step per tick, starting at 0, so the view only starts moving once its top equals one of the
     * two bounds.
     */
    private int i = 0;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        String orgGid = (String) SPUtils.get("orgGid","");
        if(!"".equals(orgGid)){
            //直接跳转到图书页面
            MainBookActivity.intentStart(GuideActivity.this, 0);
            // The book screen is started first, so it survives this cleanup, and finish then
            // removes the guide screen itself.
            ActivityTaskManager.getActivityTaskManager().finishAllActivityExceptOne(MainBookActivity.class);
            finish();
        }else{
            screenHeight = BaseApp.screenHeight;
            handler.sendEmptyMessageDelayed(SCROLL, 5);
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SCROLL:
                    // Example: with a screen height of 1920, the top steps from 0 down to -960,
                    // then back up to 0. The bounds are compared exactly, so a single step that
                    // skips past a bound would never reverse direction.
                    int top = innerContent.getTop();
                    if (top == 0) {
                        i = -1;
                    } else if(top == -screenHeight/2){
                        i = 1;
                    }
                    innerContent.setTop(top + i);

                    // Re-posts itself, so the loop keeps running until onDestroy removes it.
                    handler.sendEmptyMessageDelayed(SCROLL,5);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes the pending tick so the loop stops and no longer touches innerContent after the
        // activity is destroyed.
        handler.removeMessages(SCROLL);
        super.onDestroy();
    }

    @Event({R.id.btn_guide_goto_login, R.id.btn_guide_goto_regist})
    private void onClick(View view){
        // Both buttons open the same screen with the same argument, 0.
        LibChooseActivity.intentStart(this, 0);
    }
}
