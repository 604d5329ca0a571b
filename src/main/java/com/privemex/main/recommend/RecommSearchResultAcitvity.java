/*
 * Searches books by keyword and lists the results page by page. Submitting a keyword from the
 * keyboard resets the list and requests page 1. Scrolling past the end requests the next page for
 * the same keyword. Each request gets its own Handler tagged with the current searchId, so replies
 * from a superseded search are dropped before they reach the shared handler, which appends rows
 * and updates the result count. A footer row opens the screen for submitting a recommendation.
 */
package com.privemex.main.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.abslistview.CommonAdapter;
import com.privemex.main.booksInPrint.bean.BooksInPrintDetail;
import com.privemex.main.recommend.http.SearchBook;
import com.privemex.utils.T;
import com.privemex.view.XEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索结果Activity
 */
@ContentView(R.layout.activity_recomm_search_result)
public class RecommSearchResultAcitvity extends BaseActivity {
    @ViewInject(R.id.et_recomm_search_key)
    private XEditText etKey;
    @ViewInject(R.id.tv_recomm_search_count)
    private TextView tvCount;
    @ViewInject(R.id.srlv_recomm_search_refresh)
    private SwipeRefreshLayout srlRefresh;
    @ViewInject(R.id.lv_recomm_search_content)
    private ListView lvContent;

    /**
     * Created on the first submitted search, so while it is null no page can be requested by
     * scrolling.
     */
    private SearchBook searchBook;

    private List<BooksInPrintDetail> books;
    private CommonAdapter<BooksInPrintDetail> adapter;

    /**
     * One-based page number of the last page requested for the current keyword.
     */
    private int currentPage;
    private boolean isBottom;
    /**
     * Incremented for each new search; replies tagged with an older value are ignored.
     */
    private int searchId;
    /**
     * Keyword saved when a search is submitted, so paging keeps using it even if the text box is
     * edited later.
     */
    private String searchKey;

    /**
     * Wraps the shared handler for one request. Example: search 1 is pending, the user submits
     * again and searchId becomes 2, so the late reply for 1 fails the id check and is dropped.
     */
    private Handler requestHandler(final int id) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (id == searchId) {
                    handler.handleMessage(msg);
                }
            }
        };
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // Status 1 means the request succeeded; any other value shows a failure message.
            int status = data.getInt("status");
            switch (msg.what) {
                case SearchBook.SEARCH_BOOK:
                    if (status == 1) {
                        String s = data.getString("result");
                        List<BooksInPrintDetail> list = JSON.parseArray(s, BooksInPrintDetail.class);
                        // A null parse result adds no rows, but the count text is still updated
                        // from totalRecord.
                        if (list != null) {
                            books.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                        tvCount.setText("共找到" + data.getInt("totalRecord") + "个结果");
                        tvCount.setVisibility(View.VISIBLE);
                    } else {
                        T.showShort("数据请求失败");
                    }
                    // The spinner is stopped whether the request succeeded or failed.
                    srlRefresh.setRefreshing(false);
                    break;
            }
        }
    };

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initView();
    }


    private void initView() {
        etKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard search action or a hardware Enter key; returning true
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String key = etKey.getText().toString().trim();
                    if (key.equals("")) {
                        T.showShort("请输入关键字搜索");
                    } else {
                        // A new search starts again at page 1 with an empty list, and the
                        // incremented searchId invalidates any replies still pending.
                        currentPage = 1;
                        books.clear();
                        adapter.notifyDataSetChanged();
                        searchId++;
                        searchKey = key;
                        if (searchBook == null) {
                            searchBook = new SearchBook();
                        }
                        srlRefresh.setRefreshing(true);
                        searchBook.doSearch(key, null, null, requestHandler(searchId), currentPage);
                    }
                    return true;
                }
                return false;
            }
        });
        etKey.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                etKey.setText("");
            }
        });

        // The footer is added before setAdapter because older platform versions require ListView
        // footers to be added before an adapter is set.
        addFooterView();

        books = new ArrayList<>();
        adapter = new CommonAdapter<BooksInPrintDetail>(this, R.layout.item_books_in_print_search, books) {

            @Override
            public void convert(ViewHolder holder, BooksInPrintDetail recommBookBean) {
                // getPicUrl is treated as a path and joined to a fixed host; the placeholder is
                // also shown when loading fails.
                Picasso.with(RecommSearchResultAcitvity.this)
                        .load("http://www.books.example" + recommBookBean.getPicUrl())
                        .placeholder(R.drawable.book_club_ico)
                        .error(R.drawable.book_club_ico)
                        .into((ImageView) holder.getView(R.id.iv_cover));
                holder.setText(R.id.tv_bib_name, recommBookBean.getBibName());
                holder.setText(R.id.tv_author, recommBookBean.getAuthor());
                // The publisher line is built as publisher name and publish time separated by a
                // slash.
                holder.setText(R.id.tv_pub_time, recommBookBean.getPubName() + "/" + recommBookBean.getPubTime());
                holder.setText(R.id.tv_book_summary, recommBookBean.getBookSummary());
            }
        };

        lvContent.setAdapter(adapter);
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // no search has been started yet, so there is no next page to load
                if (isBottom && searchBook != null && scrollState ==
                        AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // The page number advances before the request, and the next page uses the
                    // keyword of the last submitted search.
                    currentPage++;
                    // Unlike a new search, the list is not cleared and no spinner is shown, so the
                    // next page's rows are appended below the existing ones.
                    searchBook.doSearch(searchKey, null, null, requestHandler(searchId), currentPage);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row is the last row, footer included. Example: first
                // 5, visible 6, total 11 gives true.
                isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
            }
        });
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh does not reload anything; it only hides the spinner.
                srlRefresh.setRefreshing(false);
            }
        });
    }

    private void addFooterView() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_recomm_search_footer, null);
        TextView textView = (TextView) footerView.findViewById(R.id.tv_recomm_search_footer);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the footer opens the screen for committing a recommendation.
                CommitRecommActivity.intentStart(RecommSearchResultAcitvity.this);
            }
        });
        lvContent.addFooterView(footerView);
    }

    /**
     * Bound to the back icon through the view-injection framework; it closes this screen.
     */
    @Event(value = {R.id.iv_recomm_search_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_recomm_search_back:
                finish();
                break;
        }
    }

    @Event(value = R.id.lv_recomm_search_content, type = AdapterView.OnItemClickListener.class)
    private void booksOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row's position equals books.size(), so this check keeps footer taps from
        // indexing past the list.
        if (position < books.size()) {
            RecommDetailActivity.intentStart(this, books.get(position));
        }
    }

    /**
     * Passes no extras; the screen opens with an empty list until a keyword is submitted.
     */
    public static void intentStart(Context context) {
        Intent intent = new Intent(context, RecommSearchResultAcitvity.class);
        context.startActivity(intent);
    }
}
