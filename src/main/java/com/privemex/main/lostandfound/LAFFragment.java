/*
 * Shows a paged two-column list of lost-and-found notices. The noticeType argument picks the list:
 * all notices of one type, or the current user's own notices. initData sends a request, and its
 * reply arrives in the handler. The handler appends the page to queryData, which the adapter
 * shares, and then refreshes the list. Pull-to-refresh, load-more and the delete reply all share
 * the paging state in currentPage and totalPage, and reload resets it to page 1 before fetching.
 * The first fetch starts once the view is built and the fragment is visible. In own-notices mode,
 * each card offers a delete-or-edit menu.
 */
package com.privemex.main.lostandfound;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseFragment;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.recyclerview.CommonAdapter;
import com.privemex.base.baseAdapter.recyclerview.OnItemClickListener;
import com.privemex.main.lostandfound.bean.QueryLAFBean;
import com.privemex.main.lostandfound.http.EditDetailLAF;
import com.privemex.main.lostandfound.http.QueryAllLAF;
import com.privemex.utils.T;
import com.privemex.view.BottomMenu;
import com.privemex.view.recycleview.PullLoadMoreRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_laf)
public class LAFFragment extends BaseFragment {

    /**
     * Message code the handler treats as a list reply; the handler treats code 10 as a delete
     * reply.
     */
    public static final int QUERY_ALL = 0;
    @ViewInject(R.id.rv_comm_laf)
    private PullLoadMoreRecyclerView plrvLaf;
    @ViewInject(R.id.srl_comm_laf)
    private SwipeRefreshLayout srlLaf;
    @ViewInject(R.id.error)
    private LinearLayout error;
    @ViewInject(R.id.loading)
    private LinearLayout loading;
    @ViewInject(R.id.tv)
    private TextView tvLoading;
    private int lastVisibleItem;
    /**
     * "0" or "1" fetches all notices of that type. Any other value fetches the user's own notices
     * and shows the per-card menu.
     */
    private String notifyType;
    private CommonAdapter<QueryLAFBean> adapter;
    private List<QueryLAFBean> queryData;
    private List<String> menus;
    /**
     * Set in startEntry so that setUserVisibleHint does not touch views before they are injected.
     */
    private boolean isViewCreated = false;
    /**
     * Set only after a non-empty page arrives, so each later visible hint retries the fetch until
     * data shows.
     */
    private boolean isDataInited = false;
    /**
     * One-based and sent as a string; totalPage is overwritten from every successful reply.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    private GridLayoutManager gridLayoutManager;
    /**
     * parse reads only the leading date pattern, so any trailing time text is dropped before
     * formatting.
     */
    private SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
    private BottomMenu bottomMenu;

    /**
     * Stores the type in the arguments Bundle so it survives recreation; onCreate reads it back
     * into notifyType.
     */
    public static LAFFragment newInstance(String noticeType) {
        Bundle args = new Bundle();
        args.putString("noticeType", noticeType);

        LAFFragment fragment = new LAFFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            notifyType = arguments.getString("noticeType");
        }
    }

    /**
     * view对用户可见时调用该 方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Needs both the visible hint and a built view. The hint can arrive before startEntry,
        // when srlLaf is still unset.
        if (isVisibleToUser && isViewCreated && !isDataInited) {
            srlLaf.setRefreshing(true);
            initData();
        }
    }

    /**
     * Builds the list state and the adapter, and sets isViewCreated so a later visible hint can
     * start the first fetch.
     */
    @Override
    public void startEntry() {
        loading.setBackgroundColor(Color.WHITE);
        tvLoading.setText(R.string.loading);
        isViewCreated = true;
        queryData = new ArrayList<>();
        menus = new ArrayList<>();
        menus.add("删除");
        menus.add("编辑");

        // The adapter is given queryData itself, so the handler changes that list in place and
        // only calls notifyDataSetChanged.
        adapter = new CommonAdapter<QueryLAFBean>(getActivity(), R.layout.item_query_all_laf, queryData) {
            @Override
            public void convert(ViewHolder holder, QueryLAFBean queryLAFBean) {
                // The bean's avatar path is appended to a fixed host. A missing or failed image
                // shows the default avatar, and every image is resized to 200x200.
                Picasso.with(getActivity())
                        .load("http://www.library.example" + queryLAFBean.getHeaderPic())
                        .placeholder(R.mipmap.touxiang_moren)
                        .error(R.mipmap.touxiang_moren)
                        .resize(200, 200)
                        .into((RoundedImageView) holder.getView(R.id.riv_item_laf_user));
                holder.setText(R.id.tv_item_laf_username, queryLAFBean.getNickName());
                Date date;
                // On a parse failure the stack trace is printed and the date text is not set for
                // this card.
                try {
                    date = sd.parse(queryLAFBean.getUpdateTime());
                    holder.setText(R.id.tv_item_laf_date, sd.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.setText(R.id.tv_item_laf_introduce, queryLAFBean.getDescribe());
                // Notice type "0" is labelled as found; every other value is labelled as lost.
                if ("0".equals(queryLAFBean.getNoticeType())) {
                    holder.setText(R.id.tv_item_laf_lostorfound, "拾到");
                } else {
                    holder.setText(R.id.tv_item_laf_lostorfound, "丢失");
                }
                // The more button is shown only in own-notices mode.
                if (!"0".equals(notifyType) && !"1".equals(notifyType)) {
                    holder.getView(R.id.iv_item_laf_more).setVisibility(View.VISIBLE);
                    holder.setOnClickListener(R.id.iv_item_laf_more, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomMenu = new BottomMenu(getActivity(), menus, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The item is looked up by the holder's position at click
                                    // time, not when the card was bound.
                                    QueryLAFBean queryLAFBean1 = queryData.get(holder.mPosition);
                                    switch (position) {
                                        case 0:
                                            // The handler's case 10 handles the delete result.
                                            new EditDetailLAF().delete(queryLAFBean1.getGid(), handler);
                                            break;
                                        case 1:
                                            ReleaseLAFActivity.intentStart(getActivity(), queryLAFBean);
                                            break;
                                    }
                                    // The menu is closed after either choice.
                                    bottomMenu.dismiss();
                                }
                            });
                            bottomMenu.show(plrvLaf);
                        }
                    });
                } else {
                    holder.getView(R.id.iv_item_laf_more).setVisibility(View.GONE);
                }

            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                QueryLAFBean queryLAFBean = queryData.get(position);
                DetailLAFActivity.intentStart(getActivity(), queryLAFBean);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {

                return false;
            }
        });
        // Two-column grid with both pull-to-refresh and load-more enabled.
        plrvLaf.setGridLayout(2);
        plrvLaf.setPullRefreshEnable(true);
        plrvLaf.setPushRefreshEnable(true);
        plrvLaf.setAdapter(adapter);
        plrvLaf.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                reload();
            }

            @Override
            public void onLoadMore() {
                // A new page is requested only while pages remain. For example, page 2 of 3
                // requests page 3. At page 3 of 3 it shows the finished toast and clears the
                // load-more spinner after 3 seconds.
                if (currentPage < totalPage) {
                    currentPage++;
                    initData();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            plrvLaf.setPullLoadMoreCompleted();
                        }
                    }, 3000);
                    T.showShort("数据已加载完毕");
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that is already visible when created, whose visible hint may have
        // arrived before the view was ready.
        if (getUserVisibleHint()) {
            srlLaf.setRefreshing(true);
            initData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-showing the fragment refetches from page 1, but only in own-notices mode.
        if (!hidden && !(notifyType.equals("0") || notifyType.equals("1"))) {
            reload();
        }
    }

    /**
     * Reloads the list from page 1 (a pull to refresh, or an edited notice).
     */
    public void reload() {
        // Clearing first makes the page-1 reply replace the list instead of being appended to it.
        queryData.clear();
        currentPage = 1;
        initData();
    }

    /**
     * 网络请求
     */
    public void initData() {
        if ("0".equals(notifyType) || "1".equals(notifyType)) {
            new QueryAllLAF().queryAllLAF(notifyType, "" + currentPage, handler);
        } else {
            new QueryAllLAF().queryOwnLAF("" + currentPage, handler);
        }

    }

    /**
     * Each reply carries status, where 1 means success, and a JSON result string holding totalPage
     * and a data array.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int status = data.getInt("status");
            switch (msg.what) {
                case QUERY_ALL:
                    if (status == 1) {
                        // totalPage is read as an Integer and bounds onLoadMore.
                        totalPage = (Integer) JSON.parseObject(data.getString("result")).get("totalPage");
                        List<QueryLAFBean> dataList = JSON.parseArray(JSON.parseObject(data.getString("result")).getJSONArray("data").toString(), QueryLAFBean.class);
                        // An empty page shows the error view and hides the list, whatever page was
                        // requested.
                        if (dataList.size() > 0) {
                            queryData.addAll(dataList);
                            adapter.notifyDataSetChanged();
                            plrvLaf.setPullLoadMoreCompleted();
                            isDataInited = true;
                            error.setVisibility(View.GONE);
                            plrvLaf.setVisibility(View.VISIBLE);
                        } else {
                            error.setVisibility(View.VISIBLE);
                            plrvLaf.setVisibility(View.GONE);
                        }
                    } else if (currentPage > 1) {
                        currentPage--;
                        plrvLaf.setPullLoadMoreCompleted();
                    } else {
                        error.setVisibility(View.VISIBLE);
                        plrvLaf.setVisibility(View.GONE);
                    }
                    srlLaf.setRefreshing(false);
                    break;
                case 10:
                    if (status == 1) {
                        T.showShort("删除成功!");
                        // A successful delete refetches from page 1 with the refresh spinner on,
                        // like reload.
                        currentPage = 1;
                        queryData.clear();
                        srlLaf.setRefreshing(true);
                        initData();
                    } else {
                        T.showShort("删除失败!");
                    }
                    break;
            }
            // The loading overlay is hidden after every message.
            loading.setVisibility(View.GONE);
        }
    };
}
