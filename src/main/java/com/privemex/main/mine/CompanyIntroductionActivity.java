/*
 * Shows the company introduction screen with a share icon in its top bar. startEntry sets the
 * title and shows the icon. The back icon closes the screen, and the share icon calls
 * ShareUtils.shareBook with a fixed title, message and link.
 */
package com.privemex.main.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;

import org.geometerplus.android.fbreader.util.ShareUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_company_introduction)
public class CompanyIntroductionActivity extends BaseActivity{

    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_comm_top_title;

    @ViewInject(R.id.iv_comm_top_right)
    private ImageView iv_comm_top_right;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        tv_comm_top_title.setText(R.string.company_introduction);
        iv_comm_top_right.setImageResource(R.mipmap.fabout_fx);
        iv_comm_top_right.setVisibility(View.VISIBLE);
    }

    @Event(value = {R.id.iv_comm_top_back,R.id.iv_comm_top_right})
    private void backClick(View view){
        switch (view.getId()){
            case R.id.iv_comm_top_back:
                finish();
                break;
            case R.id.iv_comm_top_right:
                ShareUtils.shareBook(this,null,"示例科技","我在示例阅读上看到这本书，推荐给你！",
                        "http://www.reader.example/wap/index.html");
                break;
        }
    }

    /**
     * Uses startActivity, so unlike the other screens here no result comes back to the caller.
     */
    public static void startIntent(Context context){
        Intent intent = new Intent(context,CompanyIntroductionActivity.class);
        context.startActivity(intent);
    }
}
