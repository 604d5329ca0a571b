/*
 * Lets the user search for books to recommend, by keyword or by a scanned ISBN, and switches
 * between a panel of past keyword searches and a paged result list. Each new query goes through
 * doHttp, which resets to page 1, shows the spinner and hands handler to SearchBook; replies
 * return as SEARCH_BOOK messages that rebuild or extend the books list behind resultAdapter.
 * Scrolling onto the last row asks for the next page of a keyword query, and pull-to-refresh
 * repeats the current keyword or ISBN query. Saved keywords live both in SearchHistoryManager and
 * in searchHistorys, which backs the inner SearchHistoryAdapter, so the two are always changed
 * together.
 */
package com.privemex.main.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.base.baseAdapter.abslistview.CommonAdapter;
import com.privemex.datebase.SearchHistoryManager;
import com.privemex.main.booksInPrint.bean.BooksInPrintDetail;
import com.privemex.main.recommend.bean.SearchHistory;
import com.privemex.main.recommend.http.SearchBook;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.view.XEditText;
import com.privemex.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 读者荐购
 */
@ContentView(R.layout.activity_reader_recommendation)
public class ReaderRecommendationActivity extends BaseActivity {

    @ViewInject(R.id.iv_rich_scan)
    private ImageView ivRichScan;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.iv_my_recommend)
    private ImageView ivRecommend;
    @ViewInject(R.id.et_search)
    private XEditText etSearch;
    @ViewInject(R.id.lv_search_history)
    private ListView lvSearchHistory;

    @ViewInject(R.id.tv_delete_history)
    private TextView tvDeleteHistory;
    @ViewInject(R.id.lv_recomm_search_content)
    private ListView lvContent;
    @ViewInject(R.id.ll_search_history)
    private LinearLayout llHistory;
    @ViewInject(R.id.srlv_recomm_search_refresh)
    private SwipeRefreshLayout srlRefresh;
    @ViewInject(R.id.ll_search_result)
    private LinearLayout llResult;
    @ViewInject(R.id.tv_recomm_search_count)
    private TextView tvCount;

    /**
     * Persistent store for history rows; every add or delete here is paired with the same change
     * to searchHistorys.
     */
    private SearchHistoryManager db;
    /**
     * In-memory copy of the stored history shown by adapter; it starts from db.findAll() and is
     * replaced by an empty list when that returns null.
     */
    private List<SearchHistory> searchHistorys;
    private SearchHistoryAdapter adapter;
    private String passportGid;

    private SearchBook searchBook;
    private List<BooksInPrintDetail> books;
    private CommonAdapter<BooksInPrintDetail> resultAdapter;
    /**
     * Page of the active query; doHttp and pull-to-refresh set it to 1, the scroll listener
     * increments it for each further page, and the handler treats page 1 as a fresh result set.
     */
    private int currentPage;
    /**
     * Current keyword; when it is null or empty the active query is by ISBN or there is none,
     * which also stops further pages from loading.
     */
    private String key;
    /**
     * ISBN from the launching intent or from a scan; doSearch clears it so that a keyword search
     * takes over.
     */
    private String isbn;
    /**
     * True while the last list row is on screen; it is updated on every scroll callback and read
     * when a new touch scroll begins.
     */
    private boolean isBottom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The UI must be built first, because initData may start a request whose reply uses books,
     * resultAdapter and the refresh and panel views set up in initUI.
     */
    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initUI();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10000, which richScanClick passes to the scanner, is handled; the
        // scanned ISBN replaces any keyword and starts an ISBN query.
        switch (requestCode) {
            case 10000:
                isbn = data.getStringExtra("isbn");
                // Clearing key stops the scroll listener from paging and makes pull-to-refresh
                // repeat this ISBN query instead of an older keyword.
                key = null;
                doHttp(key, "isbn", isbn);
                break;
        }
    }

    //1.初始化UI
    private void initUI() {
        ivRichScan.setVisibility(View.GONE);
        tvTitle.setText("读者荐购");
        etSearch.setHint("搜索你想荐购的图书");
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isDown = false;
                // Fires on the keyboard's search action or on an Enter key event; event is null
                // for plain editor actions, hence the check. Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    doSearch();
                    isDown = true;
                }
                return isDown;
            }
        });

        etSearch.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                etSearch.setText("");
            }
        });
        // The footer is added before the adapter is set, which ListView requires on older platform
        // versions.
        addFooterView();
        books = new ArrayList<>();
        // Binds each result row: the cover image is loaded through Picasso with book_club_ico as
        // both placeholder and fallback, and the publisher line reads "publisher/time".
        resultAdapter = new CommonAdapter<BooksInPrintDetail>(this, R.layout.item_books_in_print_search, books) {
            @Override
            public void convert(com.privemex.base.baseAdapter.ViewHolder holder, BooksInPrintDetail recommBookBean) {
                Picasso.with(ReaderRecommendationActivity.this)
                        .load("http://www.books-cdn.example" + recommBookBean.getPicUrl())
                        .placeholder(R.drawable.book_club_ico).error(R.drawable.book_club_ico)
                        .into((ImageView) holder.getView(R.id.iv_cover));
                holder.setText(R.id.tv_bib_name, recommBookBean.getBibName());
                holder.setText(R.id.tv_author, recommBookBean.getAuthor());
                holder.setText(R.id.tv_pub_time, recommBookBean.getPubName() + "/" + recommBookBean.getPubTime());
                holder.setText(R.id.tv_book_summary, recommBookBean.getBookSummary());
            }
        };

        lvContent.setAdapter(resultAdapter);
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A next page is requested only when the user starts dragging while the last row
                // is visible, and only for keyword queries, so ISBN results are never paged. The
                // call goes straight to searchBook so the incremented page survives; doHttp would
                // reset it to 1.
                if (isBottom && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (!TextUtils.isEmpty(key)) {
                        currentPage++;
                        searchBook.doSearch(key, null, null, handler, currentPage);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so this turns true once the footer row is in
                // view; e.g. 3 visible rows from index 7 with 10 items gives 7 + 3 == 10.
                isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });

        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A keyword wins over an ISBN when both are set; with neither set, no request is
                // made.
                currentPage = 1;
                if (!TextUtils.isEmpty(key)) {
                    doHttp(key, null, null);
                } else if (!TextUtils.isEmpty(isbn)) {
                    doHttp(key, "isbn", isbn);
                }
            }
        });

    }

    //2.初始化数据
    private void initData() {
        // Either extra may be null; a keyword takes priority over an ISBN below.
        key = getIntent().getStringExtra("key");
        isbn = getIntent().getStringExtra("isbn");
        db = new SearchHistoryManager(this);
        searchHistorys = db.findAll();
        // A null result means nothing is stored, so the clear-history control stays hidden until
        // saveHistory adds an entry.
        if (searchHistorys == null) {
            searchHistorys = new ArrayList<>();
            tvDeleteHistory.setVisibility(View.INVISIBLE);
        }

        adapter = new SearchHistoryAdapter();
        lvSearchHistory.setAdapter(adapter);

        if (!TextUtils.isEmpty(key)) {
            doHttp(key, null, null);
        } else if (!TextUtils.isEmpty(isbn)) {
            doHttp(null, "isbn", isbn);
        }

        // A launching keyword is also put into the search box before saving, because saveHistory
        // reads its text from etSearch rather than from key.
        if ((key != null) && (!key.equals(""))) {
            etSearch.setText(key);
            saveHistory();
        }
    }

    //3.搜索
    private void doSearch() {
        // Clearing isbn keeps a later refresh from falling back to a previous scan.
        isbn = null;
        key = etSearch.getText().toString().trim();

        // Empty text makes no request; saveHistory still runs but stores nothing for empty text.
        if (key.equals("")) {
            T.showShort("请输入关键字搜索");
        } else {
            doHttp(key, null, null);
        }
        saveHistory();
    }

    //4.保存历史记录
    private void saveHistory() {
        // Re-reads the box so key matches what gets stored. Exact duplicates already in
        // searchHistorys are skipped, and each new row carries the stored passportGid (an empty
        // string when none is stored) and the recommendSearch flag.
        key = etSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(key) && !historyIsExist(key)) {
            passportGid = (String) SPUtils.get("passportGid", "");
            SearchHistory searchHistory = new SearchHistory();
            searchHistory.setPassportGid(passportGid);
            searchHistory.setSearchContent(key);
            searchHistory.setFlag("recommendSearch");
            db.add(searchHistory);
            searchHistorys.add(searchHistory);
            adapter.notifyDataSetChanged();
            if (!tvDeleteHistory.isShown()) {
                tvDeleteHistory.setVisibility(View.VISIBLE);
            }
            T.showShort(key);
        }
    }

    //5.网络请求
    public void doHttp(String key, String fields, String fieldVals) {
        // Every call here starts again from page 1 and swaps the history panel for the results
        // panel; the reply arrives later on handler, which clears books because the page is 1.
        currentPage = 1;
        // Created on first use and reused, so later pages go through the same instance.
        if (searchBook == null) {
            searchBook = new SearchBook();
        }
        srlRefresh.setRefreshing(true);
        searchBook.doSearch(key, fields, fieldVals, handler, currentPage);
        llHistory.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
    }

    //6.异步线程，通过handler发送数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int status = data.getInt("status");
            switch (msg.what) {
                // A message whose what is the scan button's id re-runs the current ISBN query.
                case R.id.iv_rich_scan:
                    doHttp(key, "isbn", isbn);
                    break;
                case SearchBook.SEARCH_BOOK:
                    if (status == 1) {
                        String resultString = data.getString("result");
                        // A missing or empty result (no records) empties the list on page 1 and
                        // shows a count of 0; on a later page it leaves the list and the count as
                        // they were. The spinner is still stopped below.
                        if (!(resultString == null) && !resultString.equals("") || currentPage == 1) {
                            if (currentPage == 1) {
                                books.clear();
                            }
                            if (!TextUtils.isEmpty(resultString)) {
                                // fastjson maps each element of the JSON array string to a
                                // BooksInPrintDetail; from page 2 on, the new rows are appended
                                // after the existing ones.
                                books.addAll(JSON.parseArray(resultString, BooksInPrintDetail.class));
                            }
                            resultAdapter.notifyDataSetChanged();
                            // totalRecord is the total reported with the reply, not books.size(),
                            // so it can exceed the number of rows loaded so far.
                            tvCount.setText("共找到" + data.getInt("totalRecord") + "个结果");
                            tvCount.setVisibility(View.VISIBLE);
                        }
                    } else {
                        T.showShort("数据请求失败");
                    }
                    // The spinner is stopped after success and failure alike.
                    srlRefresh.setRefreshing(false);
                    break;
            }

        }
    };

    //7.添加listview的footerview
    private void addFooterView() {
        // Footer row that opens the recommendation form; it sits inside lvContent at position
        // books.size(), which booksOnItemClick skips.
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_recomm_search_footer, null);
        TextView textView = (TextView) footerView.findViewById(R.id.tv_recomm_search_footer);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommitRecommActivity.intentStart(ReaderRecommendationActivity.this);
            }
        });
        lvContent.addFooterView(footerView);
    }

    //8.不同的事件点击：@Event(),括号内的参数是控件ID，
    // 是返回键
    @Event(R.id.iv_comm_top_back)
    private void backClick(View v) {
        back();
    }

    //9.清空历史记录功能
    @Event(R.id.tv_delete_history)
    private void deleteHistoryClick(View v) {
        // Memory and store are cleared together so the list and the database stay in step.
        searchHistorys.clear();
        db.deleteAll();
        adapter.notifyDataSetChanged();
        tvDeleteHistory.setVisibility(View.INVISIBLE);
    }

    //10.我的荐购
    @Event(R.id.iv_my_recommend)
    private void myRecommendClick(View v) {
        T.showShort("我的荐购");
    }

    //11.二维码扫描
    @Event(R.id.iv_rich_scan)
    private void richScanClick(View v) {
        // Passing true only hides the history panel, never shows it; the scanner's answer returns
        // through onActivityResult with request code 10000.
        setllHistorynvisible(true);
        CaptureActivity.intentStart(this,10000,-1);
    }

    //12.搜索框右侧小叉点击事件
    @Event(R.id.iv_delete_et)
    private void deleteEdClick(View v) {
        etSearch.setText("");
    }

    //13.搜索按钮
    @Event(R.id.tv_search)
    private void searchClick(View v) {
      doSearch();
    }

    //14.历史搜索记录的单击事件
    @Event(value = R.id.lv_search_history, type = AdapterView.OnItemClickListener.class)
    private void searchHistoryItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped text goes into the box first because doSearch and saveHistory read from
        // etSearch; an entry that already exists is not stored twice.
        String content = searchHistorys.get(i).getSearchContent();
        etSearch.setText(content);
        doSearch();
    }

    //15.搜索结果的单击事件
    @Event(value = R.id.lv_recomm_search_content, type = AdapterView.OnItemClickListener.class)
    private void booksOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the history panel shows, a tap on the results only hides the panel; otherwise a
        // position at or past books.size() is the footer and opens nothing here.
        if (llHistory.isShown()) {
            llHistory.setVisibility(View.INVISIBLE);
        } else if (position < books.size()) {
            RecommDetailActivity.intentStart(this, books.get(position));
        }
    }


    //16.edittext点击事件
    @Event(R.id.et_search)
    private void etSearchClick(View view) {
        setllHistorynvisible(false);
    }

    //17.判断历史搜索记录是否已经存在
    public boolean historyIsExist(String content) {
        // Linear scan with an exact, case-sensitive match on the search text.
        boolean isExist = false;
        for (SearchHistory history : searchHistorys) {
            if (content.equals(history.getSearchContent())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    //18.点击返回键的动作
    private void back() {
        finish();
    }

    //19.点击扫描的时候隐藏历史搜索记录，点击搜索框的时候切换历史搜索记录的显示
    public void setllHistorynvisible(boolean flag) {
        // true hides the panel if it is shown; false toggles it, so a shown panel becomes
        // INVISIBLE and a hidden one becomes VISIBLE.
        if (flag) {
            if (llHistory.isShown()) {
                llHistory.setVisibility(View.INVISIBLE);
            }
        } else {
            if (llHistory.isShown()) {
                llHistory.setVisibility(View.INVISIBLE);
            } else {
                llHistory.setVisibility(View.VISIBLE);
            }
        }
    }

    //20.重写按返回键的方法
    @Override
    public void onBackPressed() {
        back();
    }

    //21.内部适配器和ViewHolder
    class SearchHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchHistorys.size();
        }

        @Override
        public Object getItem(int position) {
            return searchHistorys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its ViewHolder in its tag, so the child views are looked up
            // only when a row is first inflated.
            final ViewHolder viewHolder;
            View view = convertView;
            if (convertView == null) {
                view = View.inflate(ReaderRecommendationActivity.this, R.layout.item_search_history, null);
                viewHolder = new ViewHolder();
                viewHolder.content = (TextView) view.findViewById(R.id.tv_content);
                viewHolder.delete = (ImageView) view.findViewById(R.id.iv_delete);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final View view1 = view;
            final SearchHistory searchHistory = searchHistorys.get(position);
            viewHolder.content.setText(searchHistory.getSearchContent());
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Slides the row left by its own width over 300 ms; the removal waits the same
                    // 300 ms on a background thread and then runs on the UI thread, since the
                    // list, store and adapter are only touched there.
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, -1F,
                            Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F
                    );
                    animation.setDuration(300);
                    view1.startAnimation(animation);
                    new Thread() {
                        @Override
                        public void run() {
                            SystemClock.sleep(300);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    db.delete(searchHistory);
                                    // Removal is by the entry captured when the row was bound, not
                                    // by position.
                                    searchHistorys.remove(searchHistory);
                                    if (searchHistorys.size() == 0) {
                                        tvDeleteHistory.setVisibility(View.INVISIBLE);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }.start();
                }

            });
            return view;
        }
    }

    static class ViewHolder {
        TextView content;
        ImageView delete;
    }

    //22.对外的开启界面的方法
    public static void intentStart(Context context,String key,String isbn) {
        Intent intent = new Intent(context, ReaderRecommendationActivity.class);
        // CLEAR_TOP finishes any activities above an existing instance of this screen in the task;
        // both extras may be null.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key",key);
        intent.putExtra("isbn",isbn);
        context.startActivity(intent);
    }
}
