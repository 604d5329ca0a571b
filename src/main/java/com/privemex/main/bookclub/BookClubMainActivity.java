/*
 * Hosts a screen of three pages that a radio group switches between, under a shared top bar.
 * startEntry builds the page fragments first and then passes them, with the radio group and the
 * fl_club_fragments container, to FragmentChangeUtils, whose bind() links them. Checking the first
 * radio button then picks the starting page. The top bar gets its title and a visible search icon,
 * and the back control closes the activity.
 */
package com.privemex.main.bookclub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.utils.FragmentChangeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_book_club_main)
public class BookClubMainActivity extends BaseActivity {
    @ViewInject(R.id.rg_club_tabs)
    private RadioGroup rgMainMenus;
    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_comm_top_title;
    @ViewInject(R.id.iv_comm_top_right)
    private BGABadgeImageView iv_comm_top_right;
    private List<Fragment> fragments;
    private RenQiFragment renQiFragment;
    private RecommendFragment recommendFragment;
    private PersonFragment personFragment;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        // initFragments has to run before initCtrl, because initCtrl gives the fragments list to
        // FragmentChangeUtils and the list would still be null if the order were swapped.
        initFragments();
        initCtrl();
        tv_comm_top_title.setText("书友会");
        iv_comm_top_right.setImageResource(R.mipmap.seach);
        iv_comm_top_right.setVisibility(View.VISIBLE);
    }

    @Event(R.id.left_back)
    private void backClick(View view) {
        finish();
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        renQiFragment = RenQiFragment.newInstance();
        recommendFragment = RecommendFragment.newInstance();
        personFragment = PersonFragment.newInstance();
        fragments.add(renQiFragment);
        fragments.add(recommendFragment);
        fragments.add(personFragment);
    }

    private void initCtrl() {
        new FragmentChangeUtils(
                BookClubMainActivity.this,
                rgMainMenus,
                R.id.fl_club_fragments,
                getSupportFragmentManager(),
                fragments, false
        ).bind();
        changeToIndex(0);
    }

    /**
     * Checks the i-th child of the radio group. The cast assumes that child is a RadioButton, and
     * i must be below the group's child count.
     */
    private void changeToIndex(int i) {
        ((RadioButton)rgMainMenus.getChildAt(i)).setChecked(true);
    }
}
