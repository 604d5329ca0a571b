/*
 * Shows the on-site purchasing dashboard: the organisation's sample totals plus the top three
 * entries of two progress rankings, refreshed in the background every 30 seconds. startEntry opens
 * a loading dialog, builds the request objects, lists and adapters, paints the initial totals,
 * then schedules a task that fires three requests tagged GET_PS_DATA, PUB_SHELL_RANK and
 * LIB_SHELL_RANK. Replies arrive on the main-thread handler, where msg.what picks success or
 * failure and msg.arg1 carries the tag that routes the data to the matching views. An export popup
 * takes an e-mail address and sends a SendEmail request through the same handler with the
 * SEND_EMAIL tag.
 */
package com.privemex.main.localPurchase;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.bean.PurchaseRankingDTO;
import com.privemex.bean.PurchaseTotalForSpot;
import com.privemex.http.imp.QueryPubSellBook;
import com.privemex.http.imp.QueryShoppingCarTotalForSpot;
import com.privemex.http.imp.SendEmail;
import com.privemex.main.adapter.RankingAdapter;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.utils.ValidateUtils;
import com.privemex.view.LoadingDialog;
import com.privemex.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_purchase)
public class PurchaseActivity extends BaseActivity {
	
	@ViewInject(R.id.tv_comm_top_title)
	private TextView tv_comm_top_title;  //标题
	@ViewInject(R.id.tv_bookNum)
	private TextView tv_bookNum;		//采样种数
	@ViewInject(R.id.tv_bookNumSums)
	private TextView tv_bookNumSums;		//采样册数
	@ViewInject(R.id.tv_bookAmount)
	private TextView tv_bookAmount;		//采样金额
	
	@ViewInject(R.id.tv_isOpenLibCollection)
	private TextView tv_isOpenLibCollection; //是否开启图书馆对接
	
	@ViewInject(R.id.tv_pub_not_data)
	private TextView tv_pub_not_data;
	@ViewInject(R.id.tv_lib_not_data)
	private TextView tv_lib_not_data;
	@ViewInject(R.id.lv_pub_rank)
	private ListView lv_pub_rank;
	@ViewInject(R.id.lv_lib_rank)
	private ListView lv_lib_rank;
	/**
	 * Created in loadData and shut down in onDestroy, so onDestroy relies on loadData having run
	 * first.
	 */
	private ScheduledExecutorService service;
	/**
	 * Read from SPUtils with "0" as the fallback when nothing is stored; used by both the totals
	 * request and the export request.
	 */
	private String orgGid;
	private QueryShoppingCarTotalForSpot queryShoppingCarTotalForSpot;
	private QueryPubSellBook pubRank;
	private QueryPubSellBook libRank;
	/**
	 * Replaced as a whole by each successful GET_PS_DATA reply; until then the freshly constructed
	 * object feeds the labels.
	 */
	private PurchaseTotalForSpot ps;	
	/**
	 * Built lazily on the first export tap and reused on later taps.
	 */
	private PopupWindow popupWindow;
	private View popupWindow_view;
	
	//标记获取的是哪个数据
	private static final int PUB_SHELL_RANK = 0;  //出版社进度排行
	private static final int LIB_SHELL_RANK = 1;  //图书馆进度排行
	private static final int GET_PS_DATA = 2; //获取采样数据
	private static final int SEND_EMAIL = 3;  //将采样数据发送到指定邮箱地址 
	
	/**
	 * Backing lists of the two adapters; they are cleared and refilled in place so the adapters
	 * keep pointing at the same objects.
	 */
	private List<PurchaseRankingDTO> pubs;
	private List<PurchaseRankingDTO> libs;
	private RankingAdapter pubAdapter;
	private RankingAdapter libsAdapter;
	private LoadingDialog dialog;
	/**
	 * Order matters: initData must create ps and bind the views before setLibData reads them, and
	 * loadData comes last so replies find the adapters ready.
	 */
	@Override
	public void startEntry(@Nullable Bundle savedInstanceState) {
		setLoadingDialog(); //加载框出现，直到得到结果
		initData(); //初始化数据
		setLibData(); //设置数据
		loadData();  //获取网络数据
	}
	
	public void setLoadingDialog(){
		dialog = new LoadingDialog(this, "加载中...");
		dialog.show();
	}
	
	@Event({R.id.iv_comm_top_back,R.id.ll_scanning,R.id.tv_pub_shell_rank,R.id.tv_lib_shell_rank,R.id.tv_export_purchase})
	private void onClick(View v){
		switch(v.getId()){
		case R.id.iv_comm_top_back:
			finish();
			break;
		case R.id.ll_scanning://扫描
			CaptureActivity.intentStart(this,0,1);
			break;
		case R.id.tv_pub_shell_rank:  //出版社进度排行
			PurchaseRankingActivity.startIntent(this,R.id.tv_pub_shell_rank);
			break;
		case R.id.tv_lib_shell_rank://图书馆进度排行 
			PurchaseRankingActivity.startIntent(this, R.id.tv_lib_shell_rank);
			break;
		case R.id.tv_export_purchase:  //导出采样单
			if(popupWindow == null){
				setPopwindow();
			}
			showPopupWindow();
			break;
		}
	}
	
	
	public void initData(){
		orgGid = (String) SPUtils.get("orgGid", "0");
		orgGid = (String) SPUtils.get("orgGid", "0");
		ps = new PurchaseTotalForSpot();
		pubs = new ArrayList<>();
		libs = new ArrayList<>();
		queryShoppingCarTotalForSpot = new QueryShoppingCarTotalForSpot();
		pubRank = new QueryPubSellBook();
		libRank = new QueryPubSellBook();
		// The adapters hold these exact list instances, so assigning new lists to pubs or libs
		// would leave the ListViews showing stale data.
		pubAdapter= new RankingAdapter(this,pubs,1);
		libsAdapter = new RankingAdapter(this,libs,0);
		lv_pub_rank.setAdapter(pubAdapter);
		lv_lib_rank.setAdapter(libsAdapter);
		tv_comm_top_title.setText("现采扫书");
		
	}
	
	//设置采样统计数据
	public void setLibData(){
		
		// The counts are cast to int before the unit is appended, dropping any fraction; for
		// example 12.0 becomes "12种".
		tv_bookNum.setText((int) ps.getBookNum()+"种");
		tv_bookNumSums.setText((int) ps.getBookNumSum()+"册");
		tv_bookAmount.setText(ps.getBookAmount()+"元");
		// An empty or null value falls back to "无对接" instead of a blank label.
		tv_isOpenLibCollection.setText(TextUtils.isEmpty(ps.getIsOpenLibCollection())?"无对接":ps.getIsOpenLibCollection());
	}

	public void loadData(){
		
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				// All three requests share one handler; each reply is routed by its own tag, so
				// setData does not depend on the order in which they come back.
				queryShoppingCarTotalForSpot.addCommnet(orgGid, handler, GET_PS_DATA);  //获取采样信息
				pubRank.addCommnet(0, 10, handler, true, PUB_SHELL_RANK);  //获取出版社进度排行
				libRank.addCommnet(0, 10, handler, false, LIB_SHELL_RANK);  //获取图书馆进度排行
			}
		};

		service = Executors.newSingleThreadScheduledExecutor();
		// The first run starts one second after scheduling and then repeats every 30 seconds on
		// the single background thread, so the requests are started off the main thread.
		service.scheduleAtFixedRate(run, 1, 30, TimeUnit.SECONDS); //页面每30秒刷新一次

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
		
		// shutdown stops further periodic runs, awaitTermination waits up to two seconds for a run
		// in progress, and shutdownNow in finally interrupts whatever is left, even if the wait is
		// interrupted.
		service.shutdown();
		try {
			service.awaitTermination(2, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}finally{
			service.shutdownNow();
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			
			// msg.what 1 means success and 2 means failure; any other value only reaches the
			// dialog cleanup below.
			switch (msg.what) {
			case 1:  //成功仍然要区别出是哪个数据
				setData(msg);
				break;
				
			case 2: //失败仍然要区别出是哪个数据
				setFailureMsg(msg);
				break;
			}
			
			// The dialog closes on the first reply of any kind and is nulled, so later refreshes
			// skip this block.
			if(dialog != null){
				dialog.dismiss();
				dialog = null;
			}
		};
	};
	
	//取得对应信息
	public void setData(Message msg){
		// A null payload is ignored entirely, leaving the previous lists and totals on screen.
		if(msg.obj != null){
			switch (msg.arg1) {
			case PUB_SHELL_RANK: //出版社进度排行
				pubs.clear();
				@SuppressWarnings("unchecked")		
				List<PurchaseRankingDTO> resultPubs = (List<PurchaseRankingDTO>) msg.obj;
	
				if(resultPubs != null && !resultPubs.isEmpty()){
					// Only the first three entries are kept; a 10-item reply from the 0..10
					// request shows items 0, 1 and 2.
					if(resultPubs.size()>3){
						pubs.addAll(resultPubs.subList(0, 3));
					}else{
						pubs.addAll(resultPubs);
					}
					tv_pub_not_data.setVisibility(View.INVISIBLE);
					pubAdapter.notifyDataSetChanged();
				}else{
					tv_pub_not_data.setVisibility(View.VISIBLE);
				}
				break;
			
			case LIB_SHELL_RANK: //图书馆进度排行
				libs.clear();
				@SuppressWarnings("unchecked")		
				List<PurchaseRankingDTO> resultLibs = (List<PurchaseRankingDTO>) msg.obj;
	
				if(resultLibs != null && !resultLibs.isEmpty()){
					if(resultLibs.size()>3){
						libs.addAll(resultLibs.subList(0, 3));
					}else{
						libs.addAll(resultLibs);
					}
					tv_lib_not_data.setVisibility(View.INVISIBLE);
					libsAdapter.notifyDataSetChanged();
				}else{
					tv_lib_not_data.setVisibility(View.VISIBLE);
				}
				break;
			
			case GET_PS_DATA:  //获取采样信息
				// The payload is trusted to be a PurchaseTotalForSpot; setLibData then repaints
				// all four labels from it.
				ps = (PurchaseTotalForSpot) msg.obj;
				setLibData();
				break;
				
			case SEND_EMAIL: //将采样数据发送至相应邮箱地址
				// The export reply's payload is shown directly as the toast text.
				T.showShort((String)msg.obj);
				break;
				
			}
		
		}
	}
	
	public void setFailureMsg(Message msg){
		
		// Every tag shows msg.obj as toast text, so failure payloads are expected to be Strings.
		switch (msg.arg1) {
			case PUB_SHELL_RANK: //出版社进度排行
				T.showShort((String)msg.obj);
				break;
					
			case LIB_SHELL_RANK: //图书馆进度排行
				T.showShort((String)msg.obj);
				break;
			case GET_PS_DATA:  //获取采样信息
				T.showShort((String)msg.obj);
				break;
				
			case SEND_EMAIL: //将采样数据发送至相应邮箱地址
				T.showShort((String)msg.obj);
				break;
					
		}
		
		
	}
	
	public void setPopwindow(){
		// Inflated without a parent; the view is kept in popupWindow_view because showPopupWindow
		// anchors on it.
		popupWindow_view = getLayoutInflater().inflate(R.layout.popwindow_export_purchase, null, false);
		final EditText et_email = (EditText) popupWindow_view.findViewById(R.id.et_email);
		Button bt_export_confirm = (Button) popupWindow_view.findViewById(R.id.bt_export_confirm);
		Button bt_export_cancel = (Button) popupWindow_view.findViewById(R.id.bt_export_cancel);
		
		   bt_export_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String email = et_email.getText().toString();
				// The emptiness check runs before format validation, so each case gets its own
				// message; the popup closes only after a valid address has been sent.
				if(!TextUtils.isEmpty(email)){
					if(ValidateUtils.validateEmail(email)){
						new SendEmail().addCommnet(orgGid, email, handler, SEND_EMAIL); //发送邮件 
						popupWindow.dismiss();
					}else{
						T.showShort("请输入正确的邮箱地址");
					}
				}else{
					T.showShort("请输入导出的邮箱地址");
				}
			}
		});
			
			bt_export_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		
		
		  	WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();

		// The popup covers the whole display, and the focusable flag lets the EditText receive
		// keyboard input.
		popupWindow = new PopupWindow(popupWindow_view, display.getWidth(),
				display.getHeight(), true);

			
		   popupWindow.setFocusable(true);
		   popupWindow.setBackgroundDrawable(new BitmapDrawable());
		   popupWindow.setOutsideTouchable(true);
		   popupWindow.setTouchable(true);
		   
		   // Every dismissal path, whether cancel, confirm or an outside touch, restores the
		   // window's full opacity here.
		   popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
				closePopupWindow();
				
			}
			   
		   });
		   
	}
	
	 private void closePopupWindow() {
		    WindowManager.LayoutParams params = getWindow().getAttributes();
		    params.alpha = 1.0f;
		    getWindow().setAttributes(params);
		 }
	 private void showPopupWindow() {
		    if (popupWindow != null) {
		      // A tap while the popup is already visible does nothing.
		      if (popupWindow.isShowing()) {
		    	  
		      } else {
		    	  	popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		    	    // This second call replaces the mode set by the line above, leaving
		    	    // adjust-resize in effect.
		    	    popupWindow.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		    	    
		       
		        popupWindow.showAtLocation(popupWindow_view, Gravity.BOTTOM, 0, 0);			
		        WindowManager.LayoutParams params = getWindow().getAttributes();
		        // Dims the activity to 70% opacity behind the popup; closePopupWindow sets it back
		        // to 1.0.
		        params.alpha = 0.7f;
		        getWindow().setAttributes(params);
		        
		      }
		    } 
		}
	
	/**
	 * Starts the screen without extras; everything it shows is loaded from SPUtils and the
	 * network.
	 */
	public static void startIntent(Context context){
		Intent intent =new Intent(context,PurchaseActivity.class);
		context.startActivity(intent);
		
	}
	
}
