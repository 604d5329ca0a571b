/*
 * Shows a list of recommended books that is either handed over in the launching intent (types 0, 1
 * and 2) or fetched as a book list's details by gid (type 4). The books list backs adapter; the
 * query classes report back through handler, which appends parsed results for message codes 0, 1,
 * 2 and 4. Pull-to-refresh empties the list and re-queries according to type, so type must be read
 * in startEntry before any refresh. Tapping a row opens that book's detail screen.
 */
package com.privemex.main.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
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
import com.privemex.main.recommend.http.QueryBookListDetail;
import com.privemex.main.recommend.http.QueryRecommHOT;
import com.privemex.main.recommend.http.QueryRecommHigh;
import com.privemex.main.recommend.http.QueryRecommNew;
import com.privemex.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recomm_book_list)
public class RecommBookListActivity extends BaseActivity {

    @ViewInject(R.id.srl_recomm_book_refresh)
    private SwipeRefreshLayout srlRefresh;
    @ViewInject(R.id.lv_recomm_book_content)
    private ListView lvContent;

    private CommonAdapter<BooksInPrintDetail> adapter;
    private List<BooksInPrintDetail> books;

    private int type;//0: 最新图书；1：最火图书；2：高分图书。4：查询书单详情
    private String bookListGid;//书单gid
    private int currentPage = 1;//最新图书默认当前页为1

    @ViewInject(R.id.tv_comm_top_title)
    private TextView tvTitle;
    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        // initView runs first so that books and adapter exist before any data is added to them.
        initView();
        Intent intent = getIntent();
        // type is -1 when the extra is absent, a value that matches no refresh case, so a refresh
        // then only empties the list.
        type = intent.getIntExtra("type", -1);
        if (type == 4) {//查询书单详情
            bookListGid = intent.getStringExtra("gid");
            srlRefresh.setRefreshing(true);
            new QueryBookListDetail().query(bookListGid, handler);
        } else {
            // Types 0 to 2 show the list passed in without any request; a null or empty list
            // leaves the screen empty until a refresh.
            List<BooksInPrintDetail> data = intent.getParcelableArrayListExtra("data");
            if (data != null && data.size() > 0) {
                books.addAll(data);
                adapter.notifyDataSetChanged();

            }
        }
    }

    private void initView() {
        tvTitle.setText(getIntent().getStringExtra("title"));

        books = new ArrayList<>();
        adapter = new CommonAdapter<BooksInPrintDetail>(this, R.layout.item_books_in_print_search, books) {
            @Override
            public void convert(ViewHolder holder, BooksInPrintDetail booksInPrintDetail) {
                Picasso.with(RecommBookListActivity.this)
                        .load("http://www.books-cdn.example" + booksInPrintDetail.getPicUrl())
                        .placeholder(R.drawable.book_club_ico).error(R.drawable.book_club_ico)
                        .into((ImageView) holder.getView(R.id.iv_cover));
                holder.setText(R.id.tv_bib_name, booksInPrintDetail.getBibName());
                holder.setText(R.id.tv_author, booksInPrintDetail.getAuthor());
                holder.setText(R.id.tv_pub_time, booksInPrintDetail.getPubName() + "/" + booksInPrintDetail.getPubTime());
                holder.setText(R.id.tv_book_summary, booksInPrintDetail.getBookSummary());
            }
        };
        lvContent.setAdapter(adapter);

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions map straight onto books, because this list has no header or footer.
                RecommDetailActivity.intentStart(RecommBookListActivity.this, books.get(position));
            }
        });

        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before the request because the handler only ever appends.
                books.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                switch (type) {
                    case 0:
                        // Only the newest-books query takes a page number; the hot and high-score
                        // queries take the org gid from SPUtils instead, an empty string when none
                        // is stored.
                        new QueryRecommNew().query(currentPage, handler);
                        break;
                    case 1:
                        String orgGid = (String) SPUtils.get("orgGid", "");
                        new QueryRecommHOT().query(orgGid, handler);
                        break;
                    case 2:
                        String orgGid2 = (String) SPUtils.get("orgGid", "");
                        new QueryRecommHigh().query(orgGid2, handler);
                        break;
                    case 4:
                        new QueryBookListDetail().query(bookListGid, handler);
                        break;
                }

            }
        });
    }

    //2.异步线程，通过handler发送数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int status = data.getInt("status");
            // All four reply codes are handled alike: on status 1 the JSON array in result is
            // parsed and appended, and the spinner stops whatever the status.
            switch (msg.what) {
                case 0:
                case 1:
                case 2:
                case 4://书单详情
                    if (status == 1) {
                        books.addAll(JSON.parseArray(data.getString("result"), BooksInPrintDetail.class));
                        adapter.notifyDataSetChanged();
                    }
                    srlRefresh.setRefreshing(false);
                    break;
            }

        }
    };

    //3.不同的事件点击：@Event(),括号内的参数是控件ID，
    @Event({
            R.id.iv_comm_top_back,
    })
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_comm_top_back:
                finish();
                break;
        }

    }

    /**
     * 对外的开启流程的界面,type：0: 最新图书；1：最火图书；2：高分图书
     */
    public static void intentStart(Context context, String title, ArrayList<BooksInPrintDetail> data, int type) {
        // data may be null, which startEntry treats as an empty list.
        Intent intent = new Intent(context, RecommBookListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putParcelableArrayListExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Starts in book-list detail mode (type 4), where the books are fetched by gid instead of
     * being passed in.
     */
    public static void intentStart(Context context, String title, String gid) {
        Intent intent = new Intent(context, RecommBookListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", 4);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }
}
