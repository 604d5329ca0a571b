/*
 * Hosts the user's suggestion lists as three pages in a BanViewPager tied to a fixed TabLayout,
 * with buttons to write a suggestion or to open RecommedRNActivity. startEntry builds the adapter,
 * links tabs and pager, then replaces each tab's view with the adapter's custom tab item. Results
 * from screens started here are passed on to the first page's fragment.
 */
package com.privemex.main.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.recommend.adapter.SimpleFragmentPagerAdapter;
import com.privemex.tiantianRN.RecommedRNActivity;
import com.privemex.utils.IntentJumpUtils;
import com.privemex.view.BadgeView;
import com.privemex.view.BanViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_myrecomment)
public class MyRecommend extends BaseActivity {
    @ViewInject(R.id.tab_myrecommend)
    private TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    private BanViewPager viewPager;
    @ViewInject(R.id.tv_comm_top_right)
    private TextView tv_comm_top_right;
    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_comm_top_title;


    private SimpleFragmentPagerAdapter pagerAdapter;
    /**
     * Holds one entry per page, all starting at 0; the adapter receives this list together with
     * the fragment manager.
     */
    private List<Integer> mPageTitleList = new ArrayList<>();
    private List<BadgeView> mBadgeViews;

    @Override
    public void startEntry(@Nullable Bundle bundle) {
        mPageTitleList.add(0);
        mPageTitleList.add(0);
        mPageTitleList.add(0);
        pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(),this, mPageTitleList);
        tv_comm_top_title.setText("我的荐购");
        tv_comm_top_right.setText("去荐购");
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // setupWithViewPager creates the tabs, so it must run before setUpTabBadge, which reads
        // tabs 0 to 2.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setNoScroll(true);
        // Selecting tab n shows page n for n from 0 to 2; any other position leaves the pager as
        // it is.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition() == 0){
                    viewPager.setCurrentItem(0);
                }else if(tab.getPosition() == 1){
                    viewPager.setCurrentItem(1);
                }else if(tab.getPosition() == 2){
                    viewPager.setCurrentItem(2);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        initBadgeViews();
        setUpTabBadge();
    }


    @Event({R.id.iv_comm_top_back, R.id.tx_recommd,R.id.tv_comm_top_right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_comm_top_back:
                finish();
                break;
            case R.id.tx_recommd:
                // Started for result with request code 2; its RECOMMEND result comes back through
                // onActivityResult below.
                CommitRecommActivity.intentStart(MyRecommend.this);
                break;
            case R.id.tv_comm_top_right:
                IntentJumpUtils.nextActivity(RecommedRNActivity.class, MyRecommend.this);
                break;
        }
    }

    private void initBadgeViews() {
        // Built only once: three badges, one per tab, with a small text size and margins.
        if (mBadgeViews == null) {
            mBadgeViews = new ArrayList<>();
            for (int index = 0; index < 3 ; index++) {
                BadgeView tmp = new BadgeView(this);
                tmp.setBadgeMargin(0, 6, 10, 0);
                tmp.setTextSize(10);
                mBadgeViews.add(tmp);
            }
        }
    }

    /**
     * Swaps the view of each of the three tabs for the adapter's item view, detaching any existing
     * custom view from its parent first. It then marks the selected tab's new view as selected, so
     * its state matches the tab.
     */
    private void setUpTabBadge() {
        int index = 0;
        while (index < 3) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            View customView = tab.getCustomView();
            if (customView != null) {
                ViewParent parent = customView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(customView);
                }
            }
            tab.setCustomView(pagerAdapter.getTabItemView(index));
            index++;
        }
        // Relies on the loop above having given the selected tab a custom view.
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(true);
    }
    public SimpleFragmentPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded, after page 0 is shown, to page 0's fragment (the pending tab,
        // under the tag its pager adapter gives it), whatever its request code. A page 0 that was
        // detached (after a visit to 已到馆) loads its records anew as it is shown again.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        // Read before setCurrentItem(0), because showing page 0 re-attaches the fragment and the
        // flag would then read false. A fragment must exist under this tag.
        boolean detached = fragment.isDetached();
        viewPager.setCurrentItem(0);
        if (!detached) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


}
