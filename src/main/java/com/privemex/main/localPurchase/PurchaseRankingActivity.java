/*
 * Shows a paged ranking list, either publisher sales or library purchases, chosen by a view id
 * passed as "rankType". initData picks the title and the adapter's order type, and loadData
 * requests pages of 20 rows from QueryPubSellBook. The handler appends each page to prs, advances
 * currentPage, and stores the total page count in the static LectureNoticeDTO.totalPage. Pulling
 * up loads the next page until that total is reached; pulling down only ends the indicator.
 */
package com.privemex.main.localPurchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.bean.PurchaseRankingDTO;
import com.privemex.http.imp.QueryPubSellBook;
import com.privemex.main.adapter.RankingAdapter;
import com.privemex.main.lectures.dto.LectureNoticeDTO;
import com.privemex.utils.AppStateUtils;
import com.privemex.utils.T;
import com.privemex.view.pullableview.PullToRefreshLayout;
import com.privemex.view.pullableview.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 出版商销售排名  图书馆采购排名列表数据
 */
@ContentView(R.layout.activity_purchase_ranking)
public class PurchaseRankingActivity extends BaseActivity{
    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_comm_top_title;
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refresh_view;
    @ViewInject(R.id.lv_ranking)
    private PullableListView lv_ranking;
    /**
     * The same list instance is given to RankingAdapter, so rows appended by the handler appear
     * after notifyDataSetChanged.
     */
    private List<PurchaseRankingDTO> prs;
    private RankingAdapter adapter;
    public static int TOTALPAGE = 0;
    /**
     * Starts at 0 and is sent as the page argument; it rises by one per successful response, e.g.
     * with a total of 3, requests go out for pages 0, 1 and 2, then stop.
     */
    private int currentPage;
    private int rankType;

    private Handler  handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    List<PurchaseRankingDTO> results = new ArrayList<>();
                    if(msg.arg1 == 1){
                        results = (List<PurchaseRankingDTO>) msg.obj;
                    }else{
                        results = (List<PurchaseRankingDTO>) msg.obj;
                    }
                    // Appends rather than replaces, because each response is the next page.
                    prs.addAll(results);
                    currentPage++;
                    // arg2 carries the total page count that loadData checks before requesting
                    // more.
                    LectureNoticeDTO.totalPage = msg.arg2;
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    T.showShort("数据加载失败");
                    break;
            }
            // Runs for success and failure alike, so the load-more indicator always stops.
            refresh_view.loadmoreFinish(0);
        }
    };

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initData();
        loadData();
    }

    public void initData(){
        // rankType is a view id from the caller; an id matching neither case leaves the default
        // title and order type 0, and loadData then sends no request.
        rankType = getIntent().getIntExtra("rankType",0);
        int orderType = 0;
        switch (rankType){
            case R.id.tv_pub_shell_rank:
                tv_comm_top_title.setText(R.string.pub_sell_rank);
                orderType = 1;
                break;
            case R.id.tv_lib_shell_rank:
                tv_comm_top_title.setText(R.string.lib_buy_rank);
                orderType = 0;
                break;
        }
        lv_ranking.setCanPull(false,true);
        refresh_view.setOnRefreshListener(new PullListener());
        prs = new ArrayList<>();
        adapter = new RankingAdapter(this,prs,orderType);
        lv_ranking.setAdapter(adapter);
    }

    public void loadData(){
        // currentPage == 0 lets the first page load before this screen has received a total, since
        // the static count may be 0 or left over from an earlier screen.
        if(currentPage < LectureNoticeDTO.totalPage || currentPage == 0){
            switch (rankType){
                case R.id.tv_pub_shell_rank:
                    // Both rank types request 20 rows at currentPage; only the trailing flags
                    // differ.
                    new QueryPubSellBook().addCommnet(currentPage,20,handler,true,1);
                    break;
                case R.id.tv_lib_shell_rank:
                    new QueryPubSellBook().addCommnet(currentPage,20,handler,false,2);
                    break;
            }
        }else{
            refresh_view.loadmoreFinish(0,"已经是最后一页了");
        }
    }

    @Event(R.id.iv_comm_top_back)
    private void onClick(View v){
        finish();
    }

    /**
     * Callers pass one of the two rank button ids, which initData and loadData switch on.
     */
    public static void startIntent(Context context,int trankType){
        Intent intent = new Intent(context, PurchaseRankingActivity.class);
        intent.putExtra("rankType",trankType);
        context.startActivity(intent);
    }

    public class PullListener implements PullToRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Refresh fetches nothing and keeps the loaded rows; it only closes the pull-down
            // indicator.
            if(pullToRefreshLayout != null){
                pullToRefreshLayout.refreshFinish(0);
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // A network type of 0 is treated as offline: the indicator is stopped and a toast is
            // shown instead of a request.
            if(AppStateUtils.getNetType() == 0) {
                pullToRefreshLayout.loadmoreFinish(0);
                T.showShort("网络未连接！");
            } else {
                loadData();
            }
        }
    }
}
