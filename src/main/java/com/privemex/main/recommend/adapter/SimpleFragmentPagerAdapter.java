package com.privemex.main.recommend.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.main.recommend.PageFragment;

import java.util.List;

/**
 * Pages of "my recommendations": one PageFragment per entry of the list, page n showing status n
 * (unprocessed, reviewed, arrived), and the tab views naming them.
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"未处理", "已审核", "已到馆"};
    private final Context context;
    private final List<Integer> pages;

    public SimpleFragmentPagerAdapter(FragmentManager fm, Context context, List<Integer> pages) {
        super(fm);
        this.context = context;
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return PageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * The tab's title, coloured as selected while its tab is.
     */
    public View getTabItemView(int position) {
        TextView tab = new TextView(context);
        tab.setText(TITLES[position]);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(15);
        tab.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.tabColorSelected),
                        ContextCompat.getColor(context, R.color.main_bottom_text)}));
        return tab;
    }
}
