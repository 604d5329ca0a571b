/*
 * Lists the signed-in reader's current loans in a pull-to-refresh list, ten per request, and lets
 * the reader renew a loan or hand it on to someone else. Every server reply comes back through one
 * handler, which picks the action by what. Code 0 replaces the list on refresh, 3 appends a page
 * on load more, and 2 is a renewal result; the loading dialog is closed after each one. The fields
 * page, renew and tenancyBookDTO carry state between a request and its reply, so each must be set
 * before the request it serves.
 */
package com.privemex.main.currentBorrow;

import android.content.Intent;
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
import com.privemex.bean.BorrowBookDTO;
import com.privemex.bean.PassportInfoDTO;
import com.privemex.bean.UserCardCodeDTO;
import com.privemex.datebase.PassportInfoDbManager;
import com.privemex.http.imp.QueryBorrowBook;
import com.privemex.http.imp.QueryBorrowDelay;
import com.privemex.main.adapter.BorrowAdapter;
import com.privemex.utils.DialogUtil;
import com.privemex.utils.MyCallback;
import com.privemex.utils.SPUtils;
import com.privemex.view.LoadingDialog;
import com.privemex.view.pullableview.PullToRefreshLayout;
import com.privemex.view.pullableview.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 当前借阅
 */
@ContentView(R.layout.activity_current_borrow)
public class CurrentBorrowActivity extends BaseActivity {

    /**
     * Passed as the request's message code so that renewal replies reach handler case 2.
     */
    public static final int DALEY = 2;
    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_title;

    @ViewInject(R.id.lv_borrow)
    private PullableListView lv_borrow;
    private QueryBorrowBook queryBorrowBook;
    private PassportInfoDTO passportInfoDTO;
    private UserCardCodeDTO userCardCodeDTO;
    private List<BorrowBookDTO> borrowBookDTOs;
    private BorrowAdapter adapter;
    private LoadingDialog loadingDialog;
    private int totalPage;
    /**
     * Index of the loan being renewed. It is -1 when no renewal is pending, and delay resets it to
     * -1 after each successful reply.
     */
    private int renew = -1;
    /**
     * Next page to request. Refresh resets it to 1, and each non-empty reply moves it forward by
     * one.
     */
    private int page = 1;
    private String orgGid;
    /**
     * Loan last sent to the subtenancy screen; onActivityResult uses it to remove the loan without
     * a search.
     */
    private BorrowBookDTO tenancyBookDTO;

    @ViewInject(R.id.il_error)
    private LinearLayout il_error;
    @ViewInject(R.id.iv_error_ico)
    private ImageView iv_error_ico;
    @ViewInject(R.id.tv_error_msg)
    private TextView tv_error_msg;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refresh_view;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setBorrowData(msg);
                    break;
                case 3:
                    setPullData(msg);
                    break;
                case 2:
                    delay(msg);
                    break;
            }

            // Runs after every message, so no reply can leave the dialog open. Messages with other
            // codes still close it.
            colseLodingDailog();
        }
    };

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initView();
        initData();
        loadData(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 0 with result 1 means a loan was passed on; the extra circulateGid names which
        // loan to drop from the list.
        switch (requestCode) {
            case 0:
                if (resultCode == 1) {
                    setLoadingDailog("正在刷新");
                    String circulateGid = data.getStringExtra("circulateGid");
                    // The fast path matches the remembered loan. Otherwise the list is searched by
                    // circulateGid, and the last match wins. If nothing matches, remove changes
                    // nothing.
                    if (tenancyBookDTO != null && tenancyBookDTO.getCirculateGid().equals(circulateGid)) {

                        borrowBookDTOs.remove(tenancyBookDTO);
                        adapter.notifyDataSetChanged();
                    } else {
                        for (BorrowBookDTO borrowBookDTO : borrowBookDTOs) {
                            if (borrowBookDTO.getCirculateGid().equals(circulateGid))
                                tenancyBookDTO = borrowBookDTO;
                        }
                        borrowBookDTOs.remove(tenancyBookDTO);
                        adapter.notifyDataSetChanged();
                    }
                    // Removing the last loan switches to the empty-list panel rather than showing
                    // an empty list.
                    if (borrowBookDTOs == null || borrowBookDTOs.isEmpty()) {

                        displayView(false, true);
                    }


                    colseLodingDailog();
                }
                break;
        }
    }

    public void initView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Object title = extras.get("title");
            // Any object under "title" is shown through toString; without extras a fixed default
            // title is used.
            tv_title.setText(title.toString());

        } else {

            tv_title.setText("当前借阅");
        }
        setLoadingDailog("正在加载中");
    }

    public void initData() {
        // Both directions are enabled: pull down reloads page 1 and pull up loads the next page.
        lv_borrow.setCanPull(true, true);
        refresh_view.setOnRefreshListener(new PullListener());
        String userGid = (String) SPUtils.get("passportGid", "");
        orgGid = (String) SPUtils.get("orgGid", "");
        PassportInfoDbManager passportInfoDbManager = new PassportInfoDbManager(this);
        passportInfoDTO = passportInfoDbManager.getByPassPortGid(userGid);
        if (passportInfoDTO != null)
            userCardCodeDTO = passportInfoDTO.getUserCardCodeDTO(passportInfoDbManager.db);
        borrowBookDTOs = new ArrayList<>();
        adapter = new BorrowAdapter(this, borrowBookDTOs);
        adapter.setItemListener(new MyItemListener());
        lv_borrow.setAdapter(adapter);
    }

    public void loadData(int flag) {
        if (queryBorrowBook == null)
            queryBorrowBook = new QueryBorrowBook();
        if (userCardCodeDTO != null) {
            // The flag becomes the reply's message code: 0 from refresh and first load, 3 from
            // load more. Ten rows are asked for per page.
            queryBorrowBook.addCommnet(orgGid, userCardCodeDTO.getAuthorizationCode(), 0, page, 10, handler, flag);
        } else {
            colseLodingDailog();
            // Neither refreshFinish nor loadmoreFinish is called on this path.
            displayView(false, false);
        }
    }

    public void setLoadingDailog(String msg) {
        // A dialog is only created when none exists, so a second call while one is up keeps the
        // first message. Setting the field to null on close is what lets the next call show a new
        // one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, msg);
            loadingDialog.show();
        }
    }

    public void colseLodingDailog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Event(value = R.id.iv_comm_top_left)
    private void onClick(View view) {
        finish();
    }


    /**
     * normal true shows the list. Otherwise the error panel shows instead, and data true gives the
     * "no loans" picture and text while false gives the generic error.
     */
    public void displayView(boolean normal, boolean data) {
        if (normal) {
            refresh_view.setVisibility(View.VISIBLE);
            il_error.setVisibility(View.GONE);
        } else {
            refresh_view.setVisibility(View.INVISIBLE);
            il_error.setVisibility(View.VISIBLE);
            if (data) {
                iv_error_ico.setImageResource(R.mipmap.no_search_data);
                tv_error_msg.setText("当前没有借阅");
            } else {
                iv_error_ico.setImageResource(R.mipmap.page_error);
                tv_error_msg.setText("抱歉,画面已丢失");
            }
        }
    }

    public class PullListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Resetting to 1 makes refresh fetch the first page again. A successful reply then
            // moves page to 2.
            page = 1;
            loadData(0);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            loadData(3);
        }
    }

    public void delay(Message msg) {
        String reusltMsg = msg.getData().getString("returnMsg");
        // arg1 1 marks a successful request. obj, when present, is the loan as updated by the
        // renewal.
        if (msg.arg1 == 1) {

            if (msg.obj != null) {
                BorrowBookDTO updateBook = (BorrowBookDTO) msg.obj;
                // The list may have changed since the click, for example through a refresh. The
                // stored index is used only if it still holds the same circulateGid; otherwise the
                // loan is searched for.
                if (renew > -1 && renew < borrowBookDTOs.size()
                        && borrowBookDTOs.get(renew).getCirculateGid().equals(updateBook.getCirculateGid())) {
                    borrowBookDTOs.remove(renew);
                    borrowBookDTOs.add(renew, updateBook);
                } else {
                    updateBook:
                    for (renew = 0; renew < borrowBookDTOs.size(); renew++) {
                        if (borrowBookDTOs.get(renew).getCirculateGid().equals(
                                updateBook.getCirculateGid())) {
                            break updateBook;
                        }
                    }
                    // After a search with no match, renew equals the list size and nothing is
                    // replaced.
                    if (renew < borrowBookDTOs.size()) {
                        borrowBookDTOs.remove(renew);
                        borrowBookDTOs.add(renew, updateBook);
                    }
                }
                renew = -1;
                adapter.notifyDataSetChanged();
            }
            // A returned message of "true" is swapped for the success text; any other message is
            // shown as the server sent it.
            if ("true".equals(reusltMsg)) {
                reusltMsg = "续借成功";
            }
            DialogUtil.showAlertCustom(this, "", reusltMsg, new String[]{"知道了"}, null);
        } else {
            DialogUtil.showAlertCustom(this, "", "请求异常,请重式", new String[]{"确定"}, null);
        }

    }

    public void setPullData(Message msg) {

        // arg2 carries the total page count. A non-empty page is appended and page advances. An
        // empty page keeps page as it is and tells the user this is the last page.
        if (msg.arg1 == 1 && msg.obj instanceof List) {
            totalPage = msg.arg2;
            List<BorrowBookDTO> resultBorrows = (List<BorrowBookDTO>) msg.obj;
            if (!resultBorrows.isEmpty()) {
                page++;
                borrowBookDTOs.addAll(resultBorrows);
                adapter.notifyDataSetChanged();
                if (refresh_view != null)
                    refresh_view.loadmoreFinish(0);
            } else {
                if (refresh_view != null)
                    refresh_view.loadmoreFinish(0, "已经是最后一页了");
            }

        } else {
            if (refresh_view != null)
                refresh_view.loadmoreFinish(1);
        }

    }

    public void setBorrowData(Message msg) {

        if (borrowBookDTOs == null)
            borrowBookDTOs = new ArrayList<>();

        // The pull indicator is finished before the result is checked, so a failed refresh also
        // clears it.
        if (refresh_view != null)
            refresh_view.refreshFinish(0);

        if (msg.arg1 == 1 && msg.obj instanceof List) {

            List<BorrowBookDTO> resultBorrows = (List<BorrowBookDTO>) msg.obj;

            // An empty reply leaves the old rows in the list but hides them behind the empty
            // panel. Only a non-empty reply clears and refills the list.
            if (!resultBorrows.isEmpty()) {
                totalPage = msg.arg2;
                page++;
                borrowBookDTOs.clear();
                borrowBookDTOs.addAll(resultBorrows);
                adapter.notifyDataSetChanged();
                displayView(true, false);
            } else {
                displayView(false, true);
            }
        } else {
            displayView(false, false);
        }
    }

    class MyItemListener implements BorrowAdapter.ItemListener {

        @Override
        public void renewOnClick(int position) {
            // The index is stored before the dialog, because the callback and the later reply in
            // delay both read it.
            renew = position;
            DialogUtil.showAlertCustom(CurrentBorrowActivity.this, "转借续借", "是否进行续借", new String[]{"取消",
                    "确定"}, new MyCallback<Integer>() {

                @Override
                public void onCallback(Integer data) {
                    // The callback value is compared with 1, the index of the second label in the
                    // array, which confirms the renewal.
                    if (data == 1) {
                        setLoadingDailog("正在续借");
                        QueryBorrowDelay queryBorrowDelay = new QueryBorrowDelay();
                        queryBorrowDelay.addCommnet(orgGid, borrowBookDTOs.get(renew).getCirculateGid(),
                                userCardCodeDTO.getAuthorizationCode(), handler, DALEY);
                    }
                }
            });
        }

        @Override
        public void subtenancyOnClick(int position) {
            // The chosen loan is remembered so that onActivityResult can remove it directly when
            // the transfer succeeds.
            tenancyBookDTO = borrowBookDTOs.get(position);
            SubtenancyActivity.intentStart(CurrentBorrowActivity.this, tenancyBookDTO.getBookName(),
                    userCardCodeDTO.getAuthorizationCode(), orgGid, tenancyBookDTO.getCirculateGid());
        }

    }


}
