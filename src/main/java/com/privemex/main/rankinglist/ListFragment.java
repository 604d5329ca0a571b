/*
 * Shows one of two tables for a single book, chosen by the type argument: copies still available
 * to borrow (type 0) or readers who currently hold it (type 1). The list is built with a header
 * row as its first item. The matching query is then started, and its reply arrives on the handler,
 * which appends the parsed rows below that header and refreshes the adapter. Only the list and
 * adapter for the chosen type are created, and the handler dispatches on msg.what using the same
 * two constants.
 */
package com.privemex.main.rankinglist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.privemex.R;
import com.privemex.base.BaseFragment;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.abslistview.CommonAdapter;
import com.privemex.main.rankinglist.bean.IsReading;
import com.privemex.main.rankinglist.bean.LostCanBorrow;
import com.privemex.main.rankinglist.http.QueryIsReading;
import com.privemex.main.rankinglist.http.QueryLostCanBorrow;
import com.privemex.utils.T;
import com.privemex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_list)
public class ListFragment extends BaseFragment{

    /**
     * These values serve both as the fragment type and as the msg.what codes the handler expects
     * from the queries.
     */
    public static final int LOST_CAN_BORROW = 0;//剩余可借
    public static final int IS_READING = 1;//正在读
    private int type;
    @ViewInject(R.id.nlv_list_content)
    private NoScrollListView nlvList;

    private CommonAdapter<LostCanBorrow> lostCanBorrowAdapter;
    private List<LostCanBorrow> lostCanBorrows;

    private CommonAdapter<IsReading> isReadingAdapter;
    private List<IsReading> isReadings;

    private String bookGid;

    /**
     * This is the only shown way to pass type and bookGid. onCreate reads them back from the
     * arguments, so a fragment built without this factory has no Bundle to read.
     */
    public static ListFragment newInstance(int type, String bookGid) {

        Bundle args = new Bundle();
        args.putInt("type",type);
        args.putString("bookGid",bookGid);
        ListFragment fragment = new ListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        bookGid = bundle.getString("bookGid");
    }

    @Override
    public void startEntry() {
        initView();
        initData();
    }

    private void initView() {
        // A type other than 0 or 1 builds no list and starts no query.
        switch (type) {
            case LOST_CAN_BORROW:
                initLCBView();
                break;
            case IS_READING:
                initIRView();
                break;
        }
    }

    private void initData() {
        switch (type) {
            case LOST_CAN_BORROW:
                initLCBData();
                break;
            case IS_READING:
                initIRData();
                break;
        }
    }

    private void initIRData() {
        new QueryIsReading().query(bookGid, handler);
    }

    private void initLCBData() {
        new QueryLostCanBorrow().query(bookGid, handler);
    }

    private void initLCBView(){
        lostCanBorrows = new ArrayList<>();
        //赋值列头
        lostCanBorrows.add(new LostCanBorrow("索书号", "馆藏地"));
        // Row 0 is the column header, so the adapter renders the titles through the same item
        // layout as the data rows.
        lostCanBorrowAdapter = new CommonAdapter<LostCanBorrow>(getActivity(),R.layout.item_lost_borrow_list,lostCanBorrows) {
            @Override
            public void convert(ViewHolder holder, LostCanBorrow lostCanBorrow) {
                holder.setText(R.id.tv_lost_borrow_code,lostCanBorrow.getBarcodeNum());
                holder.setText(R.id.tv_lost_borrow_location,lostCanBorrow.getLibrary());
            }
        };
        nlvList.setAdapter(lostCanBorrowAdapter);
    }

    private void initIRView() {
        isReadings = new ArrayList<>();
        isReadings.add(new IsReading("用户","应还日期"));//第一行
        isReadingAdapter = new CommonAdapter<IsReading>(getActivity(),R.layout.item_is_reading,isReadings) {
            @Override
            public void convert(ViewHolder holder, IsReading isReading) {
                // Position 0 is the header row, so its user icon is hidden, and each later row
                // shows one.
                if(holder.mPosition > 0){
                    holder.getView(R.id.riv_item_isreading_usericon).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.riv_item_isreading_usericon).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_item_isreading_username,isReading.getDzBarcodeNum());
                holder.setText(R.id.tv_item_isreading_date,isReading.getReturnDate());
            }
        };
        nlvList.setAdapter(isReadingAdapter);
    }

    /**
     * Created when the fragment is constructed, so it exists before startEntry passes it to the
     * queries.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // A status of 2 in the message data shows a toast and skips parsing. A missing status
            // reads as 0 and is treated as success.
            if(bundle.getInt("status") == 2){
                T.showShort("数据请求失败！");
                return;
            }
            switch (msg.what){
                case LOST_CAN_BORROW:
                    // Rows are appended after the header. A second reply would append its rows
                    // again rather than replace them.
                    lostCanBorrows.addAll(JSONObject.parseArray(bundle.getString("result"),LostCanBorrow.class));
                    lostCanBorrowAdapter.notifyDataSetChanged();
                    break;
                case IS_READING:
                    isReadings.addAll(JSONObject.parseArray(bundle.getString("result"),IsReading.class));
                    isReadingAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
