/*
 * Runs a keyword search over books in print and shows the results as a paged list with cover
 * images, opening a detail screen when a row is tapped. The first search starts in initData with
 * keywords from the launching intent. The top button reruns the search from page 1, or closes the
 * screen when the box is empty. onLoad runs each request on a new thread and hands it the handler,
 * whose handleMessage uses the request code to either replace the list with a first page or append
 * a further page. The books list is shared with the adapter, so appending to it and notifying the
 * adapter is what shows later pages.
 */
package com.privemex.main.booksInPrint.actitvity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.booksInPrint.bean.BooksInPrintDetail;
import com.privemex.main.booksInPrint.http.AddSearchContent;
import com.privemex.main.booksInPrint.http.GetDetailsBooksInPrint;
import com.privemex.main.lectures.dto.LectureNoticeDTO;
import com.privemex.utils.SPUtils;
import com.privemex.view.XEditText;
import com.privemex.view.pullableview.PullToRefreshLayout;
import com.privemex.view.pullableview.view.PullableListView;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 图书在版检索
 */
@ContentView(R.layout.activity_books_in_print_search)
public class BooksInPrintSearhActivity extends BaseActivity {
    @ViewInject(R.id.et_search_top_key)
    private XEditText edSearch;
    @ViewInject(R.id.tv_search_top_search)
    private TextView tvSearch;  //顶部的搜索或取消Button的显示内容
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout pullLayout;   //上拉加载更多
    @ViewInject(R.id.lv_listview)
    private PullableListView listView;
    @ViewInject(R.id.ll_noresult)
    private LinearLayout llNoResult;
    @ViewInject(R.id.il_aearch_loading)
    private LinearLayout aearch_loading;
    @ViewInject(R.id.tv)
    private TextView loadingMessage;
    private BooksInPrintSearhAdapter adapter;

    private String keywords;    //检索关键字
    /**
     * Page number sent with each request; starts at 1, is reset to 1 by a new search, is raised by
     * onLoadMore and is lowered again when a load-more request fails.
     */
    private Integer currentPage = 1; //当前分页
    /**
     * Holds the latest first-page result and stays null until one arrives; the adapter receives
     * this same list object, so rows appended here in handleMessage appear after
     * notifyDataSetChanged.
     */
    private List<BooksInPrintDetail> books;

    private String orgGid;  //团队Id   添加检索关键字时用到

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        // UI texts are set before initData, which starts the first search right away.
        initUI();
        initData();
    }

    private void initUI() {
        // The button starts as cancel because the box starts empty; afterTextChanged switches the
        // label as text comes and goes.
        tvSearch.setText(R.string.cancel);
        edSearch.setHint(R.string.search_keywords_input);
        loadingMessage.setText("正在拼命检索中，请稍候……");
    }

    @Event(R.id.tv_search_top_search)
    private void tvSearchClick(View view) {
        // The keyword is read from the box at click time, replacing the one passed in the intent.
        keywords = edSearch.getText().toString();
        // An empty box means the button reads cancel, so the click closes the screen instead of
        // searching.
        if (TextUtils.isEmpty(keywords)) {
            finish();
        } else {
            // A new search restarts paging at page 1, and its result replaces the adapter in
            // setDetail.
            currentPage = 1;
            onSearch(R.string.bibliography_details,currentPage);
        }
    }

    @Event(value = R.id.lv_listview, type = AdapterView.OnItemClickListener.class)
    private void listViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, BooksInPrintDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The position indexes books, which is the same list the adapter shows, so rows and
        // entries line up; the entry travels as a Parcelable built by writeToParcel.
        bundle.putParcelable("data", books.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void initData() {
        //获取传入的检索关键字
        keywords = getIntent().getStringExtra("keywords");
        // Falls back to "0" when no orgGid has been stored.
        orgGid = (String) SPUtils.get("orgGid", "0");

        edSearch.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                // Clearing the text fires afterTextChanged, which turns the button back to cancel.
                edSearch.getText().clear();
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            /**根据输入内容切换顶部按钮的文字*/
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    tvSearch.setText(R.string.cancel);
                } else {
                    tvSearch.setText(R.string.search);
                }
            }
        });
        listView.setCanPull(false, true);
        pullLayout.setOnRefreshListener(new pullListener());
        // This first search uses the intent keywords, which are null if the extra is missing;
        // currentPage is still 1 here.
        onSearch(R.string.bibliography_details,currentPage);
    }

    /**
     * Shows the loading panel before the request; setDetail or setDetailVisibility hides it when
     * the handler gets the answer. Load-more calls onLoad directly, so the panel is not shown for
     * later pages.
     */
    private void onSearch(int what,Integer currentPage) {
        aearch_loading.setVisibility(View.VISIBLE);
        onLoad(what,currentPage);
    }

    /**
     * Each call starts its own thread; the what code tags the request so the handler can tell a
     * first search from a load-more, and keywords is read from the field when the thread runs, not
     * when onLoad is called.
     */
    public void onLoad(final int what, final Integer currentPage) {
        new Thread() {
            @Override
            public void run() {
                //编目管理
                final GetDetailsBooksInPrint getDetailsBooksInPrint = new GetDetailsBooksInPrint();
                // Only the keywords and the page are set; the remaining arguments are passed as
                // null.
                getDetailsBooksInPrint.addCommnet(what, keywords, null, null,currentPage,null,null,null,null,null, handler);

            }
        }.start();
    }

    /**
     * Used both for an empty result and for a failed first request, so the user sees the same
     * no-result panel in either case.
     */
    private void setDetailVisibility() {
        //显示无结果提示
        llNoResult.setVisibility(View.VISIBLE);
        //设置搜索动画不可见
        aearch_loading.setVisibility(View.GONE);
    }

    private void setDetail(List<BooksInPrintDetail> books) {
        //设置请求成功后，搜索详细页数据,即请求到数据
        adapter = new BooksInPrintSearhAdapter(BooksInPrintSearhActivity.this, books);
        listView.setAdapter(adapter);
        //隐藏无结果提示
        llNoResult.setVisibility(View.GONE);
        //设置搜索动画不可见
        aearch_loading.setVisibility(View.GONE);
    }
    /**
     * Called from handleMessage only after a first page returns at least one book; it runs on the
     * calling thread, not on a new one.
     */
    public void addSearchContent(){
        //添加检索关键字
        AddSearchContent addSearchContent = new AddSearchContent();
        addSearchContent.addCommnet(orgGid,keywords,1,handler);
    }

    /**
     * Built with the activity's thread, so handleMessage runs there and may update views. msg.what
     * carries the code given to onLoad, arg1 equal to 1 counts as success, and msg.obj holds the
     * list of books.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.string.bibliography_details:  //编目管理
                    if (msg.arg1 == 1) {
                        books = (List<BooksInPrintDetail>) msg.obj;
                        // An empty first page shows the no-result panel and records no keyword.
                        if (books.size() > 0) {
                            //补填数据
                            setDetail(books);
                            addSearchContent();
                        } else {
                            //当前返回为空，（没有搜索到数据）
                            setDetailVisibility();
                        }
                    } else {  //请求失败
                        setDetailVisibility();
                    }
                    break;
                case R.string.pulldown_to_load:
                    if (msg.arg1 == 1) {
                        List<BooksInPrintDetail> searchs = (List<BooksInPrintDetail>) msg.obj;
                        if (searchs.size() > 0) {
                            // Appends in place to the list the adapter holds, which relies on a
                            // first page having filled books already.
                            books.addAll(searchs);
                            adapter.notifyDataSetChanged();
                            pullLayout.loadmoreFinish(0);
                        } else {
                            // An empty further page ends loading with the no-more message and
                            // leaves currentPage as it is.
                            pullLayout.loadmoreFinish(0, R.string.no_load_more);
                        }
                    } else {
                        pullLayout.loadmoreFinish(1);
                        // Undoes the increment from onLoadMore so the next pull asks for the same
                        // page again; for example, if page 2 fails, currentPage goes back to 1,
                        // and the next pull asks for 2.
                        currentPage--;
                    }
                    break;
            }
        }
    };

        /**
         * Only pull-up loading is handled; onRefresh does nothing.
         */
        public class pullListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            currentPage++;
            // The upper bound is the static LectureNoticeDTO.totalPage. Example: with totalPage 3
            // and currentPage 3, the increment gives 4, which is past the end, so no request is
            // sent and currentPage goes back to 3.
            if (currentPage > LectureNoticeDTO.totalPage) {
                pullLayout.loadmoreFinish(0, R.string.no_load_more);
                currentPage = LectureNoticeDTO.totalPage;
            } else {
                onLoad(R.string.pulldown_to_load, currentPage);
            }
        }
    }

    /**
     * 编目管理适配器
     */
    class BooksInPrintSearhAdapter extends BaseAdapter {
        private Context context;
        private List<BooksInPrintDetail> books;

        public BooksInPrintSearhAdapter(Context context, List<BooksInPrintDetail> books) {
            this.context = context;
            this.books = books;
        }

        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public Object getItem(int position) {
            return books.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(context, R.layout.item_books_in_print_search, null);
                holder = new ViewHolder();
                holder.cover = (ImageView) view.findViewById(R.id.iv_cover);
                holder.name = (TextView) view.findViewById(R.id.tv_bib_name);
                holder.author = (TextView) view.findViewById(R.id.tv_author);
                holder.pubName = (TextView) view.findViewById(R.id.tv_pub_name);
                holder.pubTime = (TextView) view.findViewById(R.id.tv_pub_time);
                holder.priced = (TextView) view.findViewById(R.id.tv_priced);
                holder.summary = (TextView) view.findViewById(R.id.tv_book_summary);
                view.setTag(holder);
            }
            // The cover URL is a fixed host joined to picUrl with File.separator, which is "/" on
            // Android.
            setCover("http://www.book-covers.example" + File.separator + books.get(position).getPicUrl(), holder);
            holder.name.setText(books.get(position).getBibName());
            holder.author.setText(books.get(position).getAuthor());
            holder.pubName.setText(books.get(position).getPubName());
            holder.pubTime.setText(books.get(position).getPubTime());
            holder.priced.setText(books.get(position).getPrice());
            holder.summary.setText(books.get(position).getBookSummary());
            return view;
        }

        public void setCover(String url, ViewHolder holder) {
            // Picasso loads the cover asynchronously, scales it to the cover dimensions with a
            // center crop, and shows book_club_ico if loading fails.
            Picasso.with(context)
                    .load(url)
                    .resizeDimen(R.dimen.books_in_print_cover_width, R.dimen.books_in_print_cover_height)
                    .centerCrop()
                    .error(R.drawable.book_club_ico)
                    .into(holder.cover);
        }
    }

    /**
     * Caches the child views of one row; it is stored as the row's tag, so getView looks them up
     * only once per row.
     */
    class ViewHolder {
        ImageView cover;
        TextView name;          //书名
        TextView author;        //作者
        TextView pubName;       //出版社名称
        TextView pubTime;       //出版时间
        TextView priced;        //价格
        TextView summary;       //一句话简介
    }
}
