/*
 * Shows a ranked book's details, passed in as a CrownRankBean, along with its cover and two tabs
 * listing copies still available and current readers. The bean arrives in the intent under
 * "result", put there by intentStart, and initUI reads it before anything else uses it. The tab
 * bar and the pager are wired to each other, so tapping a tab turns the page and swiping selects
 * the tab. Each page is a ListFragment given the book's gid.
 */
package com.privemex.main.rankinglist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.rankinglist.bean.CrownRankBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 详情
 */
@ContentView(R.layout.activity_rank_book_detail)
public class RankBookDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_comm_top_title)
    private TextView tvTitle;

    @ViewInject(R.id.tv_bib_name)
    private TextView tvBookName;
    @ViewInject(R.id.iv_cover)
    private ImageView ivCover;
    @ViewInject(R.id.tv_author)
    private TextView tvAuthor;
    @ViewInject(R.id.tv_priced)
    private TextView tvPriced;
    @ViewInject(R.id.tv_pub_name)
    private TextView tvPubName;
    @ViewInject(R.id.tv_pub_time)
    private TextView tvPubTime;
    @ViewInject(R.id.tv_classify)
    private TextView tvClassify;
    @ViewInject(R.id.tv_isbn)
    private TextView tvISBN;
    @ViewInject(R.id.tv_book_summary)
    private TextView tvBookSummary;
    @ViewInject(R.id.tl_rank_book_state)
    private TabLayout tlState;
    @ViewInject(R.id.vp_rank_book_state)
    private ViewPager vpState;

    private CrownRankBean crownRankBean;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initUI();
        initData();
    }

    private void initUI() {
        // The cast requires the "result" extra to hold a CrownRankBean. setDetail, setPicUrl and
        // the tab pages all read from this field.
        crownRankBean= (CrownRankBean) getIntent().getSerializableExtra("result");
        tvTitle.setText(R.string.rank_book_details);
        setDetail(crownRankBean);
        setPicUrl(crownRankBean.getPicUrl());
        initTabAndViewPager();
    }

    private void initTabAndViewPager() {
        //声明TabLayout
        tlState.addTab(tlState.newTab().setText("剩余可借"));
        tlState.addTab(tlState.newTab().setText("TA正在读"));
        // Tab order must match the fragment order below: tab 0 maps to ListFragment type 0 and tab
        // 1 to type 1.
        tlState.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpState));

        //声明VP
        vpState.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlState));

        // Both pages get the same book gid, so both lists query data for this one book.
        final List<Fragment> f = new ArrayList<>();
        f.add(ListFragment.newInstance(0,crownRankBean.getGid()));
        f.add(ListFragment.newInstance(1,crownRankBean.getGid()));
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

        vpState.setAdapter(adapter);

    }

    public  void initData(){


    }

    public void setDetail(CrownRankBean crownRankBean) {
        tvBookName.setText(crownRankBean.getBookName());
        tvAuthor.setText(crownRankBean.getAuthor());
        tvPubName.setText(crownRankBean.getPubName());
        tvPubTime.setText(crownRankBean.getPubTime());
        tvPriced.setText(crownRankBean.getUnitPrice().replace("CNY","\uffe5"));
        // Concatenating with an empty string turns whatever getIsbn returns into text, so a null
        // shows as the word null.
        tvISBN.setText(""+crownRankBean.getIsbn());
        tvClassify.setText(crownRankBean.getClassifyName());
        // The summary is indented with two tabs. A null or empty summary shows the placeholder
        // text instead.
        tvBookSummary.setText("\t\t"+(TextUtils.isEmpty(crownRankBean.getBookSummary())?"简介暂时缺失，我们会尽快补充":crownRankBean.getBookSummary()));
    }



    /**
     * A null or empty URL leaves the cover as the layout sets it. Otherwise Picasso loads the
     * image resized to a square, using the width dimension for both sides. It then center-crops
     * the image into that square and shows book_club_ico if loading fails.
     */
    public void setPicUrl(String picUrl) {//设置picUrl
        if (picUrl==null||picUrl.equals("")){//判断是否为空
        }
        else {
            System.out.println(picUrl);
            Picasso.with(this).load(picUrl).
                    resizeDimen(R.dimen.books_in_print_cover_width,R.dimen.books_in_print_cover_width).//重新定义尺寸
                    centerCrop().
                    error(R.drawable.book_club_ico).
                    into(ivCover);
        }
    }

    @Event(R.id.iv_comm_top_back)
    private void backClick(View view){
        finish();
    }

    /**
     * The bean travels as a Serializable extra, so CrownRankBean must be serializable for initUI
     * to read it back with getSerializableExtra.
     */
    public static void intentStart(Context context,CrownRankBean crownRankBean){
        Intent intent = new Intent(context,RankBookDetailActivity.class);
        intent.putExtra("result", crownRankBean);
        context.startActivity(intent);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what=msg.what;//方法标记
            switch (what){
                case 1:
                    break;
                case 2:
                    break;
            }
        }
    };


}
