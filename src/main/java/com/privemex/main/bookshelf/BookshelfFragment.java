/*
 * Shows the signed-in reader's e-book shelf in a pull-to-refresh grid whose rows come from the
 * local book database, and opens, manages or tracks downloads of those books. A server sync in
 * updateEbook hands the fragment's handler to the query; a reply with what 1 reloads the shelf
 * from the database, and 2 to 4 only close the wait dialog and show any message. The books list is
 * cleared and refilled in place by loadsDate, and initView passes that same list to the adapter.
 * Download progress reaches the grid through a listener attached on each resume, and only rows on
 * screen are updated.
 */
package com.privemex.main.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.privemex.R;
import com.privemex.base.BaseFragment;
import com.privemex.bean.EbookLocation;
import com.privemex.bean.PassportEboksheftDTO;
import com.privemex.datebase.BookDbManager;
import com.privemex.http.download.AllDownloadListener;
import com.privemex.http.imp.QueryPassportEboksheft;
import com.privemex.main.adapter.BookShelfAdapter;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.main.web.CommSimpleActivity;
import com.privemex.main.web.DetailWebActivity;
import com.privemex.main.web.ReaderWebActivity;
import com.privemex.service.DownloadService;
import com.privemex.utils.AppStateUtils;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.view.LoadingDialog;
import com.privemex.view.pullableview.PullToRefreshLayout;
import com.privemex.view.pullableview.view.PullableGridView;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_bookshelf)
public class BookshelfFragment extends BaseFragment {

    @ViewInject(R.id.rg_select_book)
    private RadioGroup rg_select_book;
    private BookDbManager bookDbManager;
    private BookShelfAdapter adapter;
    private List<PassportEboksheftDTO> books;
    @ViewInject(R.id.shelf)
    private PullableGridView shelf;
    private LoadingDialog dialog;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout pullToRefreshLayout;
    private String userGid;
    @ViewInject(R.id.tv_comm_top_title)
    private TextView title;
    private MyDownloadListener myDownloadListener;

    /**
     * Handles replies from the shelf query in updateEbook. Every branch dismisses the wait dialog,
     * because showWaitDialog makes it non-cancelable. Only what 1 rereads the database, and it
     * ends the pull with refreshFinish(0); 2, 3 and 4 toast a non-empty String in obj and end the
     * pull with refreshFinish(1).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    loadsDate();
                    adapter.notifyDataSetChanged();
                    if (pullToRefreshLayout != null)
                        pullToRefreshLayout.refreshFinish(0);

                    break;
                case 2:
                case 3:
                case 4:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message))
                        Toast.makeText(BookshelfFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();
                    if (pullToRefreshLayout != null)
                        pullToRefreshLayout.refreshFinish(1);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Arguments are always set but empty, so the check in onCreate never finds anything to read.
     */
    public static BookshelfFragment newInstance() {
        BookshelfFragment fragment = new BookshelfFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public BookshelfFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database manager must exist before startEntry runs loadsDate, and before any click
        // handler reads bookDbManager.db.
        bookDbManager = new BookDbManager(getActivity());
        // Any broadcast with this action re-syncs the shelf from the server, also while another
        // screen (login) covers it.
        getActivity().registerReceiver(receiver, new IntentFilter("com.privemex.mainbook.login"));
        if (getArguments() != null) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new listener is made on each resume. It is attached only when the download service is
        // running and the shared manager exists; otherwise no progress reaches the grid.
        myDownloadListener = new MyDownloadListener();
        if (AppStateUtils.isServiceRunning(DownloadService.class.getName())
                && AppStateUtils.mDownloadManage != null) {
            AppStateUtils.mDownloadManage.setAllListener(myDownloadListener);
        }

        // The shelf is reread on resume so that changes made on another screen, such as the
        // manager screen, show when the user returns.
        loadsDate();
        adapter.notifyDataSetChanged();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateEbook();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; each registration must be undone once against
        // the same activity.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void startEntry() {
        // The grid is set to pull down only; the load-more direction is turned off.
        pullToRefreshLayout.setOnRefreshListener(new pullListener());
        shelf.setCanPull(true, false);
        userGid = (String) SPUtils.get("passportGid", "");
        // Books are loaded before initView builds the adapter, so the list handed to it is already
        // non-null and filled from the database.
        loadsDate();
        initView();

        // A server sync runs on every entry. It does nothing when no passportGid is stored.
        updateEbook();
        //设置图书馆书架跨界面更新
        setOnReloadListener();
    }


    /**
     * Pull-down handler. The pull indicator is closed at once, and any wait dialog comes from
     * updateEbook.
     */
    public class pullListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {


            if (pullToRefreshLayout != null) {
                // Finishing first keeps the indicator from hanging when there is no network or no
                // login. When a sync does run, the handler calls refreshFinish a second time.
                pullToRefreshLayout.refreshFinish(0);
                if (AppStateUtils.getNetType() == 0) {
                    T.showShort("网络未连接！");
                } else if (UserLoginActivity.isLogined(BookshelfFragment.this.getActivity(), false)) {
                    updateEbook();
                }
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            // Load-more is disabled in startEntry, so this only closes the indicator if it is ever
            // reached.
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.shelf)
    private void onShelfItemClick(AdapterView<?> parent, View view, int position, long id) {


        // A position equal to books.size() is one past the last book. That extra cell opens the
        // library reading page for the stored orgGid instead of a book.
        if (position != books.size()) {
            try {
                PassportEboksheftDTO book = books.get(position);
                EbookLocation ebookLocation = book.getEbookLocation(bookDbManager.db);
                // Only a book whose local record shows progress 100 opens from disk. A book
                // without a record, or one still downloading, opens in the web reader.
                if (ebookLocation != null && ebookLocation.getDownloadProgress() == 100) {

                    Intent intent = new Intent();
                    intent.putExtra("ttid", book.getBibGid());
                    intent.putExtra("bibGid", book.getBibGid());
                    intent.putExtra("bookrack_id", book.getId());
                    intent.putExtra("orgGid", (String) SPUtils.get("orgGid", ""));
                    intent.putExtra("passportGid", (String) SPUtils.get("passportGid", ""));
                    intent.putExtra("bookName", book.getBibName());
                    intent.putExtra("imgUrl", "http://www.reader.example/" + book.getPicUrl());

                    intent.setData(Uri.parse(ebookLocation.getEbookLocation()));
                    // The extension is taken from the last dot and lowercased. For example
                    // "/books/a.EPUB" gives ".epub", which goes to FBReader.
                    String substring = ebookLocation.getEbookLocation().substring(ebookLocation.getEbookLocation().lastIndexOf("."));
                    substring = substring.toLowerCase();
                    // .pdf gets ACTION_VIEW and .epub opens in FBReader. .txt and unknown extensions
                    // return without opening anything.
                    if (".pdf".equals(substring)) {
                        intent.setAction(Intent.ACTION_VIEW);
                    } else if (".epub".equals(substring)) {
                        intent.setClass(getActivity(), FBReader.class);
                    } else if (".txt".equals(substring)) {
                        return;
                    } else {
                        return;
                    }
                    this.startActivity(intent);


                } else {
                    open("http://www.reader.example/reader/reader.html",
                            Integer.valueOf(book.getBibGid()), book.getBibName());
                }

            } catch (DbException e) {
                e.printStackTrace();
            }
            Log.i(this.getClass().getName(), id + "");
        } else {
            String orgGid = (String) SPUtils.get("orgGid", "");

            CommSimpleActivity.intentStart(this.getActivity(), "http://www.reader.example/app/html/ebookRead/index.html?orgGid=" + orgGid,
                    this.getString(R.string.lib_dzsyd));
        }

    }


    @Event(type = AdapterView.OnItemLongClickListener.class, value = R.id.shelf)
    private boolean onShelfItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false for the extra cell leaves the long press unconsumed, and no manager
        // screen opens.
        if (position == books.size()) {
            return false;
        }
        Intent intent = new Intent(getActivity(), BookShelfManagerActivity.class);
        // The manager is opened with the pressed book's id. The toolbar button in managerClick
        // opens it with no id.
        intent.putExtra("gid", books.get(position).getId());
        startActivity(intent);
        return true;
    }

    @Event(R.id.iv_mine_select_book_edition)
    private void managerClick(View view) {
        startActivity(new Intent(getActivity(), BookShelfManagerActivity.class));
    }

    private void initView() {
        title.setText(R.string.bookshelf);
        // The listener has only a default branch, so changing the radio selection has no effect
        // yet.
        rg_select_book.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    default:
                        break;
                }

            }
        });

        adapter = new BookShelfAdapter(getActivity(), books, bookDbManager.db, false);
        shelf.setAdapter(adapter);
    }


    public void updateEbook() {
        // The stored passportGid is read again on each call rather than reusing the field, so a
        // login or logout since startEntry is picked up.
        QueryPassportEboksheft user = new QueryPassportEboksheft(getActivity());
        userGid = (String) SPUtils.get("passportGid", "");

        if (userGid == null || userGid.equals("")) {
            return;
        } else {

            showWaitDialog();

            user.addCommnet(userGid, handler);
        }

    }

    public void showWaitDialog() {
        if (dialog == null) {
            // The dialog is created once and reused. It cannot be cancelled by touch or back, so
            // it stays up until the handler dismisses it.
            dialog = new LoadingDialog(
                    getActivity(), getResources().getString(
                    R.string.loading));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public void loadsDate() {
        if (books == null)
            books = new ArrayList<PassportEboksheftDTO>();
        // The list is cleared and refilled in place instead of being replaced. The object given to
        // the adapter in initView therefore stays the one that changes. A null or empty query
        // result leaves the shelf empty.
        books.clear();
        List<PassportEboksheftDTO> all = bookDbManager.findAll();
        if (all != null && all.size() > 0)
            books.addAll(all);
    }


    private void downloadedUpdate(Message msg) {
        // Only rows on screen have views, so the search covers first to last visible position. A
        // book scrolled off screen leaves holder null, and the switch then changes no row.
        int startpos = shelf.getFirstVisiblePosition();
        int endpos = shelf.getLastVisiblePosition();

        int itemId = msg.arg1;
        int pregress = msg.arg2;

        PassportEboksheftDTO pb;
        View view;
        BookShelfAdapter.ViewHolder holder = null;

        for (int i = startpos; i <= endpos; i++) {
            pb = (PassportEboksheftDTO) BookshelfFragment.this.adapter.getItem(i);

            if (pb != null && itemId == pb.getId()) {
                // Grid children are indexed from the first visible row. For example, with first
                // visible 4 and the book at position 6, the child index is 2.
                view = shelf.getChildAt(i - startpos);
                holder = (BookShelfAdapter.ViewHolder) view.getTag();
                break;
            }
        }

        switch (msg.what) {

            case 10001:
                if (holder != null && !holder.itemView.isDownloading())
                    holder.itemView.setDownloading(true);
                break;
            case 10002:
                if (holder != null) {
                    if (!holder.itemView.isDownloading())
                        holder.itemView.setDownloading(true);
                    holder.itemView.setDownloatprogress(pregress);
                }
                break;
            case 10003:
                if (holder != null && holder.itemView.isDownloading())
                    holder.itemView.setDownloading(false);
                // Unlike the other codes, 10003 always refreshes the whole grid, even when the
                // book is not visible.
                adapter.notifyDataSetChanged();
                break;
            case 10004:
                if (holder != null) {
                    if (holder.itemView.isDownloading())
                        holder.itemView.setDownloading(true);
                    holder.itemView.setDownloatprogress(pregress);
                }
                break;
            case 10005:
                if (holder != null) {
                    if (holder.itemView.isDownloading())
                        holder.itemView.setDownloading(false);
                    // On 10005 the row is switched to state 2 with the last progress, and the book
                    // name, when present, is shown in a short toast.
                    holder.itemView.setDownloadState(2, pregress, false);

                    if (!TextUtils.isEmpty(holder.itemView.getTv_BookName()))
                        T.showShort(holder.itemView.getTv_BookName() + "下载失败");
                }
                break;
        }
    }


    /**
     * 打开图书
     *
     * @param url
     */
    public void open(String url, int ttid, String bookName) {
        ReaderWebActivity.intentStart(getActivity(), url, ttid, bookName);
    }

    public void setOnReloadListener() {
        // The listener is registered through DetailWebActivity's static setter, so a reload from
        // that screen starts a server sync of this shelf.
        DetailWebActivity.setOnReloadListener(new DetailWebActivity.ReloadListener() {
            @Override
            public void onReload() {
                BookshelfFragment.this.updateEbook();
            }
        });
    }


    /**
     * Forwards download progress messages from the shared download manager to downloadedUpdate.
     */
    class MyDownloadListener implements AllDownloadListener {

        @Override
        public void getProgress(Message msg) {
            downloadedUpdate(msg);
        }
    }

}
