/*
 * Shows the user's reservations as a paged, pull-to-refresh list and lets the user cancel one from
 * its row. startEntry builds the views, finds the user's card code through the stored passport id
 * and the local passport database, and then sends the first query. One handler routes three kinds
 * of result by msg.what: 0 replaces the list, 3 appends a page and CANCEL reports a cancellation.
 * Cancelling takes two steps. The row listener asks for confirmation, stores the chosen row in
 * cancelOrderBook and sends the request. setCancelOrder later removes that stored row when the
 * reply reports success.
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
import com.privemex.bean.dataview.OrderBook;
import com.privemex.datebase.PassportInfoDbManager;
import com.privemex.http.imp.CancelAgreement;
import com.privemex.http.imp.QueryMyAgreementByPassprotGid;
import com.privemex.main.adapter.OrderAdapter;
import com.privemex.utils.DialogUtil;
import com.privemex.utils.MyCallback;
import com.privemex.utils.SPUtils;
import com.privemex.view.LoadingDialog;
import com.privemex.view.pullableview.PullToRefreshLayout;
import com.privemex.view.pullableview.view.PullableListView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_order)
public class MineOrderActivity extends BaseActivity {
    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_order)
    private PullableListView lv_order;
    @ViewInject(R.id.il_error)
    private LinearLayout il_error;
    @ViewInject(R.id.iv_error_ico)
    private ImageView iv_error_ico;
    @ViewInject(R.id.tv_error_msg)
    private TextView tv_error_msg;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refresh_view;


    /**
     * What code for cancellation replies; it is distinct from the load codes 0 and 3 that share
     * the same handler.
     */
    public static final int CANCEL = -1;
    private LoadingDialog loadingDialog;
    private PassportInfoDTO passportInfoDTO;
    private UserCardCodeDTO userCardCodeDTO;
    private String orgGid;
    private OrderAdapter adapter;
    /**
     * List shared with the adapter; every load, append and removal changes this instance and then
     * notifies the adapter.
     */
    private ArrayList<OrderBook> orderBookS;
    private QueryMyAgreementByPassprotGid queryMyAgreementByPassprotGid;
    private CancelAgreement cancelAgreement;
    /**
     * Row waiting for a cancel reply; it is set only when the user confirms and is read by
     * setCancelOrder.
     */
    private OrderBook cancelOrderBook;
    /**
     * Next page to request; it starts at 1, moves forward after each non-empty page and is reset
     * to 1 on refresh.
     */
    private int page = 1;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initView();
        initData();
        loadData(0);
    }

    public void initView() {
        tv_title.setText("我的预约");
        setLoadingDailog("正在加载中");
    }

    public void initData() {
        lv_order.setCanPull(true, true);
        refresh_view.setOnRefreshListener(new PullListener());

        String passportGid = (String) SPUtils.get("passportGid", "");
        orgGid = (String) SPUtils.get("orgGid", "");
        PassportInfoDbManager passportInfoDbManager = new PassportInfoDbManager(this);
        this.passportInfoDTO = passportInfoDbManager.getByPassPortGid(passportGid);
        if (passportInfoDTO != null) {
            userCardCodeDTO = passportInfoDTO.getUserCardCodeDTO(passportInfoDbManager.db);
        }

        this.orderBookS = new ArrayList<>();
        this.adapter = new OrderAdapter(this, orderBookS);
        // Rows report taps through this listener, which starts the cancel flow.
        adapter.setItemListener(new MyItemListener());
        lv_order.setAdapter(adapter);

    }

    public void loadData(int state) {
        if (queryMyAgreementByPassprotGid == null) {
            queryMyAgreementByPassprotGid = new QueryMyAgreementByPassprotGid();
        }
        if (userCardCodeDTO != null) {
            // The handler passed here also receives load replies, which it tells apart by msg.what
            // 0 and 3.
            queryMyAgreementByPassprotGid.addCommnet(orgGid, userCardCodeDTO.getAuthorizationCode(), page, handler, state);
        } else {
            // With no card code no query can be sent, so the dialog opened in initView is closed
            // here and the failure panel is shown.
            colseLodingDailog();
            setErrorMsg(false);
        }
    }

    public void setLoadingDailog(String msg) {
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

    /**
     * This version does not close the loading dialog, so setInit and loadData close it themselves
     * before changing the panels.
     */
    public void setErrorView(boolean state) {
        if (state) {
            il_error.setVisibility(View.INVISIBLE);
            refresh_view.setVisibility(View.VISIBLE);
        } else {
            il_error.setVisibility(View.VISIBLE);
            refresh_view.setVisibility(View.INVISIBLE);
        }
    }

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


    public void setOrderReturnMsg(String message, String[] button) {
        // No callback is passed, so nothing in this class reacts to the buttons of this result
        // dialog.
        DialogUtil.showAlertCustom(this, "取消预约", message, button, null);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setInit(msg);
                    break;
                case 3:
                    setToLoda(msg);
                    break;
                case CANCEL:
                    setCancelOrder(msg);
                    break;
            }
        }
    };


    //初始化
    @SuppressWarnings("unchecked")
    public void setInit(Message msg) {
        // The dialog is closed first so that it goes away on success, on an empty result and on
        // failure.
        colseLodingDailog();
        if (refresh_view != null) {
            refresh_view.refreshFinish(0);
        }
        if (msg.arg1 == 1) {
            if (msg.obj != null) {
                orderBookS.clear();
                ArrayList<OrderBook> reuslts = (ArrayList<OrderBook>) msg.obj;
                orderBookS.addAll(reuslts);
                // The adapter is notified before the empty check, so a refresh that returns no
                // rows also clears the old rows from the list.
                adapter.notifyDataSetChanged();
                if (orderBookS.isEmpty()) {
                    setErrorMsg(true);
                } else {
                    // After page 1 arrives with rows, page becomes 2 and the next pull-up asks for
                    // page 2.
                    page++;
                    setErrorView(true);
                }
            } else {
                setErrorMsg(false);
            }
        } else {
            setErrorMsg(false);
        }
    }

    //底部加载
    @SuppressWarnings("unchecked")
    public void setToLoda(Message msg) {
        if (msg.arg1 == 1) {
            if (msg.obj != null) {
                ArrayList<OrderBook> reuslts = (ArrayList<OrderBook>) msg.obj;
                // An empty page marks the end of the data: load-more finishes with the last-page
                // text and page stays the same.
                if (reuslts.isEmpty()) {
                    if (refresh_view != null) {
                        refresh_view.loadmoreFinish(0, "已经是最后一页了");
                    }
                } else {
                    page++;
                    orderBookS.addAll(reuslts);
                    adapter.notifyDataSetChanged();
                    if (refresh_view != null) {
                        refresh_view.loadmoreFinish(0);
                    }
                }
            } else {
                if (refresh_view != null) {
                    // Failure paths finish load-more with 1 and success paths with 0; refresh_view
                    // is null-checked on every path.
                    refresh_view.loadmoreFinish(1);
                }
            }
        } else {
            if (refresh_view != null) {
                refresh_view.loadmoreFinish(1);
            }
        }
    }

    //取消预约返回
    public void setCancelOrder(Message msg) {
        if (msg.arg1 == 1) {
            Bundle data = msg.getData();
            // Success needs arg1 of 1 and a "result" entry in the bundle; a missing entry gets the
            // same network-error message as a failed reply.
            if (data.containsKey("result")) {
                if (data.getBoolean("result")) {
                    // ArrayList.remove(Object) removes the first element equal to the stored row,
                    // not the element at a position; if no element matches, the list is left as it
                    // is.
                    orderBookS.remove(cancelOrderBook);
                    adapter.notifyDataSetChanged();
                    // Removing the last reservation switches to the empty panel before the result
                    // message is shown.
                    if (orderBookS.isEmpty()) setErrorMsg(true);
                    setOrderReturnMsg(data.getString("returnMsg"), new String[]{"知道了"});
                } else {
                    setOrderReturnMsg(data.getString("returnMsg"), new String[]{"知道了"});
                }
            } else {
                setOrderReturnMsg("网络异常,请重试", new String[]{"知道了"});
            }
        } else {
            setOrderReturnMsg("网络异常,请重试", new String[]{"知道了"});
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


    class MyItemListener implements OrderAdapter.ItemListener {
        @Override
        public void itemClick(int position) {
            // The cancel request object is created on the first tap and reused for later
            // cancellations.
            if (cancelAgreement == null) {
                cancelAgreement = new CancelAgreement();
            }
            // Stored when the cancel is confirmed, because the cancel response arrives later
            // through the handler and needs to know which row to remove.
            final OrderBook orderBook = orderBookS.get(position);
            // The chosen row is captured here, but only a callback value of 1 sends the request;
            // any other value leaves the reservation untouched.
            DialogUtil.showAlertCustom(MineOrderActivity.this, "我的预约", "是否取消预约", new String[]{"取消", "确定"},
                    new MyCallback<Integer>() {
                        @Override
                        public void onCallback(Integer data) {
                            if (data == 1) {
                                // Set just before the request, so a second confirmed cancel
                                // overwrites it and setCancelOrder removes whichever row was
                                // confirmed last.
                                cancelOrderBook = orderBook;
                                cancelAgreement.addCommnet(orgGid, cancelOrderBook.getAgreementGid(), userCardCodeDTO.getAuthorizationCode(),
                                        handler, CANCEL);
                            }
                        }
                    });
        }
    }

    public class PullListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A refresh starts again from page 1; setInit then replaces the rows.
            page = 1;
            loadData(0);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Load-more asks for the current page, which already points past the rows shown.
            loadData(3);
        }
    }


}
