/*
 * Shows the signed-in user's borrowing history as a paged list with pull-to-refresh and pull-up
 * loading. startEntry builds the views, reads the stored passport and org ids, and looks up the
 * user's card code in the local passport database. It then sends the first query. Each result
 * reaches the handler, which sends what code 0 to setInit to replace the rows and what code 3 to
 * setToLoad to append them. Both paths share the page field: it moves forward only after a
 * non-empty page arrives, and a refresh resets it to 1.
 */
package com.privemex.main.currentBorrow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.bean.PassportInfoDTO;
import com.privemex.bean.UserCardCodeDTO;
import com.privemex.bean.dataview.HisBorrowBookDTO;
import com.privemex.datebase.PassportInfoDbManager;
import com.privemex.http.imp.QueryHisBorrowInfo;
import com.privemex.main.adapter.HistoryBorrowAdapter;
import com.privemex.utils.SPUtils;
import com.privemex.view.LoadingDialog;
import com.privemex.view.pullableview.PullToRefreshLayout;
import com.privemex.view.pullableview.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_history_borrow)
public class HistoryBorrowActivity extends BaseActivity {
    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_history)
    private PullableListView lv_history;
    @ViewInject(R.id.il_error)
    private LinearLayout il_error;
    @ViewInject(R.id.iv_error_ico)
    private ImageView iv_error_ico;
    @ViewInject(R.id.tv_error_msg)
    private TextView tv_error_msg;

    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refresh_view;

    private LoadingDialog loadingDialog;
    private HistoryBorrowAdapter adapter;
    private PassportInfoDTO passportInfoDTO;
    private UserCardCodeDTO userCardCodeDTO;
    /**
     * Backing list given to the adapter in initData; setInit and setToLoad change this same
     * instance and then notify the adapter, so the adapter keeps seeing the current rows.
     */
    private List<HisBorrowBookDTO> hisBorrowBookDTOs;
    private QueryHisBorrowInfo queryHisBorrowInfo;
    private String orgGid;
    /**
     * Next page to request, starting at 1; after the first non-empty load it is 2, so the next
     * pull-up asks for page 2.
     */
    private int page = 1;


    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initView();
        initData();
        // State 0 marks a first or refreshed load, which the handler sends to setInit.
        loadData(0);
    }

    public void initView() {
        tv_title.setText("借阅历史");
        // This dialog stays up until setErrorView closes it, which happens on every outcome of
        // setInit and when no card code is found.
        setLoadingDailog("正在加载中");
    }

    public void initData() {
        lv_history.setCanPull(true, true);
        refresh_view.setOnRefreshListener(new PullListener());

        String passportGid = (String) SPUtils.get("passportGid", "");
        orgGid = (String) SPUtils.get("orgGid", "");
        PassportInfoDbManager passportInfoDbManager = new PassportInfoDbManager(this);
        this.passportInfoDTO = passportInfoDbManager.getByPassPortGid(passportGid);
        if (passportInfoDTO != null) {
            // With no matching passport record, userCardCodeDTO stays null and loadData shows the
            // failure panel instead of querying.
            userCardCodeDTO = passportInfoDTO.getUserCardCodeDTO(passportInfoDbManager.db);
        }

        hisBorrowBookDTOs = new ArrayList<>();
        this.adapter = new HistoryBorrowAdapter(this, hisBorrowBookDTOs);
        lv_history.setAdapter(adapter);
    }

    public void loadData(int state) {
        if (queryHisBorrowInfo == null) {
            queryHisBorrowInfo = new QueryHisBorrowInfo();
        }
        if (userCardCodeDTO != null) {
            // Asks for the current page with a page size of 10; the handler branches on msg.what 0
            // and 3, the two state values this screen passes.
            queryHisBorrowInfo.addCommnet(orgGid, userCardCodeDTO.getAuthorizationCode(), page, 10, handler, state);
        }else{
            setErrorMsg(false);
        }
    }

    public void colseLodingDailog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Clearing the field lets setLoadingDailog build and show a new dialog later, since it
            // creates one only when the field is null.
            loadingDialog = null;
        }
    }

    public void setLoadingDailog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, msg);
            loadingDialog.show();
        }
    }

    /**
     * true shows the list and hides the error panel, false does the reverse; in both cases the
     * loading dialog is closed first.
     */
    public void setErrorView(boolean state) {
        colseLodingDailog();
        if (state) {
            il_error.setVisibility(View.INVISIBLE);
            refresh_view.setVisibility(View.VISIBLE);
        } else {
            il_error.setVisibility(View.VISIBLE);
            refresh_view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always switches to the error panel; true picks the empty-result icon and text, false picks
     * the failure icon and text.
     */
    public void setErrorMsg(boolean state) {
        setErrorView(false);
        if (state) {
            iv_error_ico.setImageResource(R.mipmap.no_search_data);
            tv_error_msg.setText("没有预约记录");
        } else {
            iv_error_ico.setImageResource(R.mipmap.page_error);
            tv_error_msg.setText("抱歉,画面已丢失");
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setInit(msg);
                    break;
                case 3:
                    setToLoad(msg);
                    break;
            }
        }
    };


    //初始化
    @SuppressWarnings("unchecked")
    public void setInit(Message msg) {
        if (refresh_view != null) {
            // The refresh header is finished before the result is checked, so the pull gesture
            // ends on success and failure alike.
            refresh_view.refreshFinish(0);
        }
        // Success needs arg1 of 1 and a non-null list; any other arg1 or a null obj shows the
        // failure panel.
        if (msg.arg1 == 1) {
            if (msg.obj != null) {
                if(hisBorrowBookDTOs == null){
                    hisBorrowBookDTOs = new ArrayList<>();
                }
                hisBorrowBookDTOs.clear();
                hisBorrowBookDTOs.addAll((List<HisBorrowBookDTO>) msg.obj);
                // An empty first page shows the empty panel and leaves page unchanged.
                if (hisBorrowBookDTOs.isEmpty()) {
                    setErrorMsg(true);
                } else {
                    setErrorView(true);
                    // For example, page 1 arriving with rows sets page to 2, ready for onLoadMore.
                    page++;
                    adapter.notifyDataSetChanged();
                }
            } else {
                setErrorMsg(false);
            }
        } else {
            setErrorMsg(false);
        }
    }

    //上拉加载
    @SuppressWarnings("unchecked")
    public void setToLoad(Message msg) {
        if (msg. arg1 == 1) {
            if (msg.obj != null) {
                List<HisBorrowBookDTO> reuslts = (List<HisBorrowBookDTO>)msg.obj;
                // An empty page means there are no more rows: load-more finishes with the
                // last-page text and page is not advanced.
                if(reuslts.isEmpty()){
                    refresh_view.loadmoreFinish(0, "已经是最后一页了");
                }else{
                    page++;
                    hisBorrowBookDTOs.addAll(reuslts);
                    adapter.notifyDataSetChanged();
                    refresh_view.loadmoreFinish(0);
                }
            } else {
                // Failure paths finish load-more with 1, while the success paths use 0.
                refresh_view.loadmoreFinish(1);
            }
        } else {
            refresh_view.loadmoreFinish(1);
        }
    }

    @Event(value = {R.id.iv_comm_top_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_comm_top_back:
                finish();
                break;
        }
    }

    public class PullListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A refresh starts again from the first page; setInit then clears the old rows before
            // adding the new ones.
            page = 1;
            loadData(0);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Load-more keeps the current page, which already points one past the last page
            // loaded.
            loadData(3);
        }
    }

}
