/*
 * Shows the borrowing ranking as two swipeable RankFragment pages kept in step with a two-button
 * radio menu. Checking a button moves the pager to the same index and shows that button's
 * indicator view. Swiping the pager checks the matching button, which runs the same listener
 * again. The first button is checked before the adapter is attached, so the initial indicator
 * state is set up front.
 */
package com.privemex.main.rankinglist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_borrow_rank)
public class BorrowRankActivity extends BaseActivity{

    @ViewInject(R.id.tv_comm_top_title)
    private TextView tvTitle;
    @ViewInject(R.id.iv_comm_top_right)
    private ImageView ivShare;
    @ViewInject(R.id.vp_borrow_rank_content)
    private ViewPager vpContent;
    @ViewInject(R.id.rg_borrow_rank_menu)
    private RadioGroup rgMenu;
    @ViewInject(R.id.v_borrow_rank_rg1)
    private View vRg1;
    @ViewInject(R.id.v_borrow_rank_rg2)
    private View vRg2;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initView();

    }

    private void initView() {
        tvTitle.setText("借阅排行");
        ivShare.setImageResource(R.mipmap.share);
        ivShare.setVisibility(View.VISIBLE);

        rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the index of the checked button among the group's children, so child order
                // must match page order. Indexes other than 0 and 1 move the pager but leave both
                // indicators unchanged.
                for (int i = 0;i <  rgMenu.getChildCount();i++){
                    if(rgMenu.getChildAt(i).getId() == checkedId){
                        //得到请求的vp,设置当前vp
                        vpContent.setCurrentItem(i);
                        if(i == 0){
                            vRg1.setVisibility(View.VISIBLE);
                            vRg2.setVisibility(View.INVISIBLE);
                        }else if( i == 1){
                            vRg1.setVisibility(View.INVISIBLE);
                            vRg2.setVisibility(View.VISIBLE);

                        }
                    }
                }
            }
        });
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Assumes the radio group's child at each page index is a RadioButton. Checking one
            // that is already checked does not fire the checked-change listener again.
            @Override
            public void onPageSelected(int position) {
                //切换tab 改变相应的选中radioButton
                ((RadioButton)rgMenu.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //选中第一个
        ((RadioButton)rgMenu.getChildAt(0)).setChecked(true);

        // Pages 0 and 1 are created once here, and getItem returns these same two instances by
        // position.
        final List<Fragment> f = new ArrayList<>();
        f.add(RankFragment.newInstance(0));
        f.add(RankFragment.newInstance(1));
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager() ) {
            @Override
            public Fragment getItem(int position) {
                return f.get(position);
            }

            @Override
            public int getCount() {
                return f.size();
            }
        };
        // With only two pages, a limit of 2 keeps both fragments alive while switching between
        // them.
        vpContent.setOffscreenPageLimit(2);
        vpContent.setAdapter(adapter);
    }

    /**
     * The back icon closes this activity. Clicks on the top-right share icon reach this same
     * method.
     */
    @Event({
        R.id.iv_comm_top_back,
        R.id.iv_comm_top_right
    })
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_comm_top_back:
                finish();
                break;
            case R.id.iv_comm_top_right:
                break;
        }
    }

    /**
     * Starts this screen from the given Context with no extras.
     */
    public static void intentStart(Context context){
        Intent intent = new Intent(context,BorrowRankActivity.class);
        context.startActivity(intent);
    }
}
