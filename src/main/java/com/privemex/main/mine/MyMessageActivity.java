/*
 * Shows the signed-in user's messages as a paged list that grows as the user pulls to load more.
 * onResume asks for the first page of 10 using the passport id saved in SPUtils, and onLoadMore
 * asks for the page after currentPage. Replies go to the handler, which appends them to
 * messagelist, stores the current and total page, and builds or refreshes the adapter. It then
 * reports back the ids of messages with status "1". messagelist is shared by the handler and the
 * adapter. queryPassportMessForPage is created in startEntry, which has to run before onResume
 * uses it.
 */
package com.privemex.main.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.recyclerview.CommonAdapter;
import com.privemex.bean.PassportMessage;
import com.privemex.http.imp.QueryPassportMessForPage;
import com.privemex.http.imp.UpdatePassportMess;
import com.privemex.utils.SPUtils;
import com.privemex.view.LoadingDialog;
import com.privemex.view.recycleview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <Pre>
 * 我的消息
 * </Pre>
 */
@ContentView(R.layout.activity_mymessage)
public class MyMessageActivity extends BaseActivity {

    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_comm_top_title;
    @ViewInject(R.id.rv_message_list)
    private PullLoadMoreRecyclerView rv_message_list;
    private String passpotGid;
    private QueryPassportMessForPage queryPassportMessForPage;
    private LoadingDialog loadingDialog;
    private List<PassportMessage> messagelist;
    private int currentPage = 0;
    private int totalPage = 0;
    CommonAdapter commonAdapter;
    private UpdatePassportMess updatePassportMess;

    /**
     * This runs on every resume; the first page is asked for only while no page has loaded, as
     * the handler appends whatever arrives to messagelist.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //获取用户标识
        passpotGid= (String) SPUtils.get("passportGid","");
        // The loadingDialog check keeps a second request from starting while one is still pending,
        // because the handler clears the dialog on every reply. After a failed first load,
        // currentPage is still 0, so the next resume tries again.
        if(!TextUtils.isEmpty(passpotGid) && currentPage == 0 && loadingDialog == null){
            queryPassportMessForPage.addcomment(10,currentPage,passpotGid,handler);
            loadingDialog = new LoadingDialog(this,"正在加载");
            loadingDialog.show();
        }
    }

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        tv_comm_top_title.setText("消息");
        tv_comm_top_title.setVisibility(View.VISIBLE);
        messagelist=new ArrayList<>();
        queryPassportMessForPage=new QueryPassportMessForPage();
        rv_message_list.setLinearLayout();
        rv_message_list.setPullRefreshEnable(false);
        //设置监听
        rv_message_list.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {

            }
            @Override
            public void onLoadMore() {
                rv_message_list.setFooterViewText("正在加载");
                // Example: a reply with arg1 3 and arg2 3 marks the last page, and no request is
                // sent. While currentPage is 0, the next request is always sent.
                if(currentPage >= totalPage && currentPage!=0){
                    rv_message_list.setFooterViewText("最后一页");
                    pullClose();
                    return;
                }
                queryPassportMessForPage.addcomment(10,currentPage+1,passpotGid,handler);
            }

        });
    }
    //控制关闭加载页显示
    public void pullClose(){
        // Finishing the pull after 1000 ms keeps the footer text, such as "最后一页", visible for a
        // moment before the loading state ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rv_message_list.setPullLoadMoreCompleted();
            }
        },1000);
    }
    //初始化适配器
    private void initdata(){
        // The adapter is built over the same messagelist that the handler appends to, so later
        // pages only need notifyDataSetChanged.
        if(commonAdapter==null){
            commonAdapter=new CommonAdapter<PassportMessage>(this,R.layout.item_message,messagelist) {
                @Override
                public void convert(ViewHolder holder, PassportMessage message) {

                }
                @Override
                public void onBindViewHolder(ViewHolder holder, int position) {
                    View im_tz=holder.getView(R.id.im_tz);
                    // The icon is shown as selected only when the message status is exactly "1".
                    im_tz.setSelected(messagelist.get(position).getStatus().equals("1")?true:false);
                    holder.setText(R.id.tv_tz_title,messagelist.get(position).getTypeName());
                    holder.setText(R.id.tv_tz_date,messagelist.get(position).getSenderDate());
                    holder.setText(R.id.tv_tz_content,messagelist.get(position).getMessContent());
                }
            };
            rv_message_list.setAdapter(commonAdapter);
        }else{
            commonAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Joins the gids of status-"1" messages with commas: gids a and b give "a,b" once the trailing
     * comma is removed. When no message matches, no update request is made.
     */
    public void setMsgStatus(List<PassportMessage> result){
        StringBuffer sb=new StringBuffer();
        for (PassportMessage item:result) {
            if(item.getStatus().equals("1")){
                sb.append(item.getGid());
                sb.append(",");
            }
        }
        if(sb.length()>0){
            sb.deleteCharAt(sb.length()-1);
            updatePassportMess=new UpdatePassportMess();
            updatePassportMess.addcomment(sb.toString(),"1",handler);
        }
    }
    private Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Any message, success or failure, closes the dialog and ends the pull through
            // pullClose at the end.
            if(loadingDialog!=null){
                loadingDialog.cancel();
                loadingDialog=null;
            }
            switch (msg.what){
                case 1:
                    if(messagelist==null){
                        messagelist=new ArrayList<PassportMessage>();
                    }
                    List<PassportMessage> result= (List<PassportMessage>) msg.obj;
                    messagelist.addAll(result);
                    // The page counters come from the message arguments: arg1 is the current page
                    // and arg2 is the total, and onLoadMore compares the two.
                    currentPage= msg.arg1;
                    totalPage=msg.arg2;
                    initdata();
                    rv_message_list.setFooterViewText("加载成功");
                    setMsgStatus(result);
                    break;
                case 2:
                    rv_message_list.setFooterViewText("加载失败");
                    break;
            }
            pullClose();
        }
    };
    @Event(R.id.iv_comm_top_back)
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_comm_top_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog=null;
        }
    }

    public static void startIntent(Context context){
        Intent intent=new Intent();
        intent.setClass(context,MyMessageActivity.class);
        context.startActivity(intent);
    }
}
