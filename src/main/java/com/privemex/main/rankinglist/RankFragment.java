/*
 * Shows one of two ranking lists in a RecyclerView, chosen by the type given to newInstance: a
 * book list (CROWN) or a reader list (SCHOLAR). startEntry builds the list and adapter for that
 * type and wires pull-to-refresh; initData then starts the matching query with the cached orgGid
 * and the fragment's handler. The handler takes each reply, stops the refresh and loading
 * indicators, and either appends the parsed rows to the adapter's list or shows the error layout.
 * isViewInited and isDateInited gate setUserVisibleHint, so a load starts only after the view
 * exists and only until the first reply arrives.
 */
package com.privemex.main.rankinglist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseFragment;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.recyclerview.CommonAdapter;
import com.privemex.base.baseAdapter.recyclerview.OnItemClickListener;
import com.privemex.main.rankinglist.bean.CrownRankBean;
import com.privemex.main.rankinglist.bean.ScholarRankBean;
import com.privemex.main.rankinglist.http.QueryCrownRank;
import com.privemex.main.rankinglist.http.QueryScholarRank;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_rank)
public class RankFragment extends BaseFragment {

    /**
     * These codes are also compared with msg.what in handleMessage, so the page type and the reply
     * code share the same values.
     */
    public static final int CROWN = 0;//图书王的查询码
    public static final int SCHOLAR = 1;//学者的查询码

    /**
     * Read from the arguments in onCreate and 0 (CROWN) when absent; any value other than 0 or 1
     * makes both initView and initData do nothing.
     */
    private int type;//数据类型
    /**
     * Set in startEntry; until then setUserVisibleHint starts no load, since the reply handler
     * writes into the list and adapter that initView creates.
     */
    private boolean isViewInited;
    /**
     * Set on every reply, failed or empty included, so later visibility changes do not request
     * again; pull-to-refresh still does.
     */
    private boolean isDateInited;

    /**
     * Read once in startEntry from SPUtils with an empty-string default, then sent with every
     * query.
     */
    private String orgGid;

    @ViewInject(R.id.rv_rank_content)
    private RecyclerView rvContent;
    @ViewInject(R.id.srl_rank_content)
    private SwipeRefreshLayout srlContent;
    @ViewInject(R.id.loading)
    private LinearLayout llLoading;
    @ViewInject(R.id.error)
    private LinearLayout error;

    //图书王的数据
    private List<CrownRankBean> crown;
    private CommonAdapter<CrownRankBean> crownAdapter;
    //学者的数据
    private List<ScholarRankBean> scholar;
    private CommonAdapter<ScholarRankBean> scholarAdapter;

    /**
     * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that constructs the fragment; when that is the main thread, handleMessage can update views
     * directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The indicators are reset first, on success and failure alike, so a finished request
            // never leaves the spinner running.
            if (srlContent != null) {
                srlContent.setRefreshing(false);//srlContent刷新结束
            }
            if (llLoading != null) {
                llLoading.setVisibility(View.GONE);//隐藏加载布局
            }
            isDateInited = true;

            Bundle data = msg.getData();
            // A status of 2 in the reply bundle is treated as a failed request: the list is hidden
            // and the error layout shown, whatever msg.what is.
            if (data.getInt("status") == 2) {
                T.showShort("数据请求失败！");
                rvContent.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
            } else {
                switch (msg.what) {
                    case CROWN:
                        // fastjson turns the JSON array under result into beans; a null result or
                        // an empty array falls to the else branch and shows the error layout
                        // instead of an empty list.
                        List<CrownRankBean> crownRankBeen = JSONObject.parseArray(data.getString("result"), CrownRankBean.class);
                        if (crownRankBeen != null && crownRankBeen.size() > 0) {
                            // Rows are appended, not replaced; onRefresh clears the list before
                            // requesting again, so a refresh does not duplicate them.
                            crown.addAll(crownRankBeen);
                            crownAdapter.notifyDataSetChanged();
                            rvContent.setVisibility(View.VISIBLE);
                            error.setVisibility(View.GONE);
                        } else {
                            rvContent.setVisibility(View.GONE);
                            error.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Same flow as CROWN, filling scholar and refreshing scholarAdapter.
                    case SCHOLAR:
                        List<ScholarRankBean> scholarRankBeen = JSONObject.parseArray(data.getString("result"), ScholarRankBean.class);
                        if (scholarRankBeen != null && scholarRankBeen.size() > 0) {
                            scholar.addAll(scholarRankBeen);
                            scholarAdapter.notifyDataSetChanged();
                            rvContent.setVisibility(View.VISIBLE);
                            error.setVisibility(View.GONE);
                        } else {
                            rvContent.setVisibility(View.GONE);
                            error.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * The type goes into the arguments Bundle rather than a field, so it survives the system
     * recreating the fragment; onCreate reads it back.
     */
    public static RankFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt("type", type);

        RankFragment fragment = new RankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type", 0);
        }
    }

    /**
     * 创建视图结束后调用
     */
    @Override
    public void startEntry() {
        isViewInited = true;
        // Cached before initView so every later query sent by initData uses the same orgGid; an
        // unset preference gives an empty string.
        orgGid = (String) SPUtils.get("orgGid", "");
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the view is built, the page is visible and no reply has arrived yet;
        // after a reply, swiping back to this page does nothing.
        if (isViewInited && isVisibleToUser && !isDateInited) {
            initData();//首次进入调用
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a page that is already visible here: setUserVisibleHint may have run before
        // startEntry set isViewInited and so skipped the load.
        if (getUserVisibleHint()) {
            initData();
        }
    }

    /**
     * 获取后台的数据
     * * 下拉刷新也会调用，
     * * 第一次进入页面的时候也会调用
     */
    private void initData() {
        // Only the query for this fragment's type is sent; both pass the shared handler, and a
        // reply is shown only if its msg.what is CROWN or SCHOLAR.
        switch (type) {
            case CROWN:
                initCrownData();
                break;
            case SCHOLAR:
                initScholarData();
                break;
            default:
                break;
        }
    }

    private void initScholarData() {
        //初始化学者榜的数据
        QueryScholarRank queryScholarRank = new QueryScholarRank();
        queryScholarRank.addCommnet(orgGid, null, null, null, handler);
    }

    private void initCrownData() {
        //初始化图书王的数据
        QueryCrownRank queryCrownRank = new QueryCrownRank();
        queryCrownRank.addCommnet(orgGid, null, null, null, handler);
    }

    private void initView() {
        switch (type) {
            case CROWN:
                initCrownView();
                break;
            case SCHOLAR:
                initScholarView();
                break;
            default:
                break;
        }
        // Refresh clears whichever list exists (initView only ever creates the one for this type)
        // and reruns initData; the handler ends the spinner when the reply arrives.
        srlContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (crown != null) {
                    crown.clear();
                }
                if (scholar != null) {
                    scholar.clear();
                }
                initData();//刷新数据
            }
        });

    }

    private void initScholarView() {
        scholar = new ArrayList<>();
        // Rows are bound from scholar; positions 0 to 2 get cup images and later rows show their
        // rank as a number.
        scholarAdapter = new CommonAdapter<ScholarRankBean>(getActivity(), R.layout.item_scholar_rank, scholar) {
            @Override
            public void convert(ViewHolder holder, ScholarRankBean scholarRankBean) {
                int mPosition = holder.mPosition;
                ImageView ivIndex = holder.getView(R.id.iv_item_scholar_index);
                TextView tvIndex = holder.getView(R.id.tv_item_scholar_index);
                // Every branch sets the visibility of both index views because rows are recycled:
                // a row reused from position 0 at position 5 must hide the cup again. Example:
                // position 3 shows the text 4.
                switch (mPosition) {
                    case 0:
                        ivIndex.setVisibility(View.VISIBLE);
                        tvIndex.setVisibility(View.GONE);
                        ivIndex.setImageResource(R.mipmap.golden_cup);
                        break;
                    case 1:
                        ivIndex.setVisibility(View.VISIBLE);
                        tvIndex.setVisibility(View.GONE);
                        ivIndex.setImageResource(R.mipmap.silver_cup);
                        break;
                    case 2:
                        ivIndex.setVisibility(View.VISIBLE);
                        tvIndex.setVisibility(View.GONE);
                        ivIndex.setImageResource(R.mipmap.copper_cup);
                        break;
                    default:
                        ivIndex.setVisibility(View.GONE);
                        tvIndex.setVisibility(View.VISIBLE);
                        tvIndex.setText((mPosition + 1) + "");
                        break;
                }
                holder.setText(R.id.tv_item_scholar_username, scholarRankBean.getUserName());
                holder.setText(R.id.tv_item_scholar_college, scholarRankBean.getDepatment());
                holder.setText(R.id.tv_item_scholar_num, "外借数:" + scholarRankBean.getLendNum());
            }
        };
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(scholarAdapter);
    }

    private void initCrownView() {
        crown = new ArrayList<>();
        // Book rows reuse the item_books_in_print_search layout; a click opens
        // RankBookDetailActivity with the clicked bean from crown.
        crownAdapter = new CommonAdapter<CrownRankBean>(getActivity(), R.layout.item_books_in_print_search, crown) {
            @Override
            public void convert(ViewHolder holder, CrownRankBean crownRankBean) {
                holder.setText(R.id.tv_bib_name, crownRankBean.getBookName());
                // The author gets 著 appended and the publisher a trailing slash, so the publisher
                // and pubTime fields read as publisher/time.
                holder.setText(R.id.tv_author, crownRankBean.getAuthor() + "著");
                holder.setText(R.id.tv_pub_name, crownRankBean.getPubName() + "/");
                holder.setText(R.id.tv_pub_time, crownRankBean.getPubTime());
                // The currency code is swapped for the yuan sign, e.g. CNY35.00 becomes ￥35.00.
                holder.setText(R.id.tv_priced, crownRankBean.getUnitPrice().replace("CNY", "￥"));
                // A null or empty summary shows a fixed placeholder sentence instead.
                holder.setText(R.id.tv_book_summary, TextUtils.isEmpty(crownRankBean.getBookSummary()) ? "简介暂时缺失，我们会尽快补充" : crownRankBean.getBookSummary());

                ImageView ivCover = holder.getView(R.id.iv_cover);
                // The placeholder is set on every bind, so a recycled row never keeps the previous
                // book's cover while Picasso loads, or when this book has no picUrl.
                ivCover.setImageResource(R.drawable.book_club_ico);
                String path = crownRankBean.getPicUrl();
                if (path != null && !path.equals("")) {
                    // Picasso fits the cover into a square that uses the width dimension for both
                    // sides, crops it to the centre, and falls back to the same placeholder on
                    // error.
                    Picasso.with(getActivity())
                            .load(path)
                            .resizeDimen(R.dimen.books_in_print_cover_width, R.dimen.books_in_print_cover_width)
                            .centerCrop()
                            .error(R.drawable.book_club_ico)
                            .into(ivCover);
                }
                // Only the first ten rows, positions 0 to 9, get an index image; later rows have
                // iv_index cleared.
                switch (holder.mPosition) {//设置索引Imageview
                    case 0:
                        holder.setImageResource(R.id.iv_index, R.mipmap.top1);
                        break;
                    case 1:
                        holder.setImageResource(R.id.iv_index, R.mipmap.top2);
                        break;
                    case 2:
                        holder.setImageResource(R.id.iv_index, R.mipmap.top3);
                        break;
                    case 3:
                        holder.setImageResource(R.id.iv_index, R.mipmap.top4);
                        break;
                    case 4:
                        holder.setImageResource(R.id.iv_index, R.mipmap.top5);
                        break;
                    case 5:
                        holder.setImageResource(R.id.iv_index, R.mipmap.top6);
                        break;
                    case 6:
                        holder.setImageResource(R.id.iv_index, R.mipmap.top7);
                        break;
                    case 7:
                        holder.setImageResource(R.id.iv_index, R.mipmap.top8);
                        break;
                    case 8:
                        holder.setImageResource(R.id.iv_index, R.mipmap.top9);
                        break;
                    case 9:
                        holder.setImageResource(R.id.iv_index, R.mipmap.top10);
                        break;
                    default:
                        // Clearing the drawable matters for recycled rows that once showed a top
                        // image.
                        ImageView ivIndex = holder.getView(R.id.iv_index);
                        ivIndex.setImageDrawable(null);
                        break;
                }
            }
        };
        crownAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                com.privemex.main.rankinglist.RankBookDetailActivity.intentStart(getActivity(), crown.get(position));
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        // The RecyclerView lays out nothing until it has a layout manager; LinearLayoutManager
        // gives a vertical list by default.
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(crownAdapter);
    }
}
