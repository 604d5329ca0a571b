/*
 * Shows one book's details and lets the user add a quantity of it to the on-site purchase cart.
 * onResume reads a BooksInPrintDetail from the "data" extra, fills the bibliographic labels and
 * the default quantity, and, when an ISBN is present, requests the book's collection info and
 * schedules a cart-totals request every 30 seconds. All requests report back on one handler:
 * msg.what 1 means success and 2 failure, while msg.arg1 names the request (1 collection info, 2
 * totals, 3 commit). Submitting sends the quantity with the stored passport and org ids and saves
 * it as the next default.
 */
package com.privemex.main.localPurchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.bean.PurchaseTotalForSpot;
import com.privemex.http.imp.ChangeShoppingCarBookNum;
import com.privemex.http.imp.QueryCIPBookInfo;
import com.privemex.http.imp.QueryShoppingCarBookNum;
import com.privemex.http.imp.QueryShoppingCarTotalForSpot;
import com.privemex.main.booksInPrint.bean.BooksInPrintDetail;
import com.privemex.utils.DialogUtil;
import com.privemex.utils.MyCallback;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.view.LoadingDialog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_purchase_bib_info)
public class PurchaseBibInfoActivity extends BaseActivity {
	
	@ViewInject(R.id.tv_bib_name)
	private TextView tv_book_name; //名称
	@ViewInject(R.id.tv_bookAmount)
	private TextView tv_bookAmount; //采样金额
	@ViewInject(R.id.tv_bookNumSums)
	private TextView tv_bookNumSums; //采样册数
	@ViewInject(R.id.tv_bookNum)
	private TextView tv_bookNum; //采样种数
	@ViewInject(R.id.tv_is_ebook)
	private TextView tv_is_ebook; //是否有电子书
	@ViewInject(R.id.tv_is_have_book)
	private TextView tv_is_have_book; //是否有图书
	@ViewInject(R.id.tv_Purchased_num)
	private TextView tv_Purchased_num; //已收藏数量
	@ViewInject(R.id.tv_is_collection)
	private TextView tv_is_collection; //是否有对接
	@ViewInject(R.id.tv_comm_top_title)
	private TextView tv_comm_top_title; //标题
	
	@ViewInject(R.id.tv_pub_name)
	private TextView tv_pub_name; //出版社
	@ViewInject(R.id.tv_pub_time)
	private TextView tv_pub_time; //出版时间
	@ViewInject(R.id.tv_author)
	private TextView tv_author; //作者
	@ViewInject(R.id.tv_isbn)  
	private TextView tv_isbn; //ISBN号
	@ViewInject(R.id.tv_price)
	private TextView tv_price; //标价
	
	
	@ViewInject(R.id.et_purchase_num)
	private EditText et_purchase_num; //购买数量
	@ViewInject(R.id.iv_picUrl)
	private ImageView iv_picUrl; //图书图片
	
	/**
	 * SPUtils key for the default quantity; setBibData falls back to 3 when nothing has been
	 * saved.
	 */
	public static final String PURCHASE_NUM = "purchase_num";  //采样默认数量 
	private QueryShoppingCarTotalForSpot queryShoppingCarTotalForSpot;
	private QueryShoppingCarBookNum queryShoppingCarBookNum;
	private QueryCIPBookInfo queryCIPBookInfo;
	/**
	 * org and passportGid come from SPUtils in initData, each defaulting to "0".
	 */
	private String org;
	private String passportGid;
	private LoadingDialog loadingDialog;
	private String isbn;
	/**
	 * Set from the intent's detail in setBibData and sent with the commit request.
	 */
	private String bibGid;
	private ScheduledExecutorService service;
	
	/**
	 * Created in initData together with the executor; loadData schedules it.
	 */
	private Runnable run;
	

	@Override
	public void startEntry(@Nullable Bundle savedInstanceState) {
		
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume runs on every return to the foreground, so the labels are re-filled from the
		// intent each time.
		BooksInPrintDetail detail = getIntent().getParcelableExtra(
				"data");
		isbn = detail != null ? detail.getIsbn() : null;
		setBibData(detail); //设置书目相关信息
		
		if(!TextUtils.isEmpty(isbn)){   //同获取给书信息通信获取数据存在时的情况
			loadData(isbn);  //获取网络数据，刷新采样信息
		}	
	}

	//加载框出现，直到得到结果
	public void setLoadingDialog() {
	     loadingDialog = new LoadingDialog(this, "正在加载");
	     loadingDialog.show();
	}
	
	//初始化数据
	public void initData(){
		org = (String) SPUtils.get("orgGid", "0");
		passportGid = (String) SPUtils.get("passportGid", "0");
		
		queryShoppingCarTotalForSpot = new QueryShoppingCarTotalForSpot();
		queryShoppingCarBookNum = new QueryShoppingCarBookNum();
		queryCIPBookInfo = new QueryCIPBookInfo();
			// The null check creates the task and executor only once per activity instance.
			if (service == null) {
				run = new Runnable() {

					@Override
					public void run() {
							//定时刷新获取点击购书按钮后的购物车统计数据

							queryShoppingCarTotalForSpot.addCommnet(org,
										handler, 2);
					}
				};

				service = Executors.newSingleThreadScheduledExecutor();
			}
		
		tv_comm_top_title.setText("书目详情");
			

	}
	
	
	
	//获取网络数据
	private void loadData(String isbn) {
		
		queryShoppingCarBookNum.addCommnet(org, passportGid, isbn,  //进入页面前获取藏书信息
				handler, 1);
	
		// Scheduling is skipped once onDestroy has shut the executor down; the first run comes one
		// second later, then every 30 seconds.
		if (!service.isShutdown()) { //页面30秒刷新未被中断
        	service.scheduleAtFixedRate(run,1, 30, TimeUnit.SECONDS);
		}
	}

	private Handler handler = new Handler(){  //message组件传递消息到主线程
		@Override
		public void handleMessage(Message msg) {
			if (loadingDialog != null) {
				   loadingDialog.show();
				   loadingDialog = null;
				  }

			  switch (msg.what) {
			  case 1: // 正常情况下根据不同的Message数据区别,arg1的值为1:获取图书信息，arg1的值为2:获取采样信息
			   setView(msg);
			   break;
			  case 2:
			   setFailure(msg);//出现异常
			   break;
			  }
		}

	};
	
	//对传递来的消息进行区分,设置数据
	public void setView(Message msg){   //得到图书信息，设置页面相应信息
		switch (msg.arg1) {
		case 1: // 整体数据展示,获取图书信息
			// The payload type depends on the tag: a fastjson JSONObject for 1,
			// PurchaseTotalForSpot for 2, and a Boolean for 3.
			JSONObject json = (JSONObject) msg.obj;
			collectionData(json);
			break;

		case 2: // 获取采样数据并展示
			PurchaseTotalForSpot ps = (PurchaseTotalForSpot) msg.obj;
			setPurchaseData(ps);
			break;
		case 3: //提交采样数据成功 
			// The Boolean payload is unboxed here, so tag 3 success replies must carry a non-null
			// value.
			boolean result = (boolean) msg.obj;
			if(result){
				// Both outcomes finish the activity once the alert's callback fires; only the
				// message text differs.
				DialogUtil.showAlert(this, "提交成功", new MyCallback() {
					
					@Override
					public void onCallback(Object data) {
						finish();
					}
				});
				
			}else{
				DialogUtil.showAlert(this, "提交失败,请重新提交", new MyCallback() {
					
					@Override
					public void onCallback(Object data) {
						finish();
						
					}
				});
			}
			break;
		}
	}
	
	public void setFailure(Message msg){   //出现错误提示
		switch (msg.arg1) {
		case 1:
			T.showShort("获取馆藏信息失败");
			break;
		case 2:
			T.showShort("获取采购信息失败");
			break;
			
		case 3:
			T.showShort("提交失败,请重新提交");
			break;
			
		}
		
	}
	
	//设置书目相关信息
	public void setBibData(BooksInPrintDetail booksDetai) {
		
		// The last committed quantity becomes the default: a first visit shows "3", and after
		// committing 5 the next book shows "5".
		int purchase_num = (int) SPUtils.get(PURCHASE_NUM, 3);
		et_purchase_num.setText(String.valueOf(purchase_num));  //默认购书数量
		
		if(booksDetai != null){
			bibGid = booksDetai.getBibGid();
			tv_book_name.setText(booksDetai.getBibName());
			// An empty contentId is taken to mean there is no e-book.
			tv_is_ebook.setText(TextUtils.isEmpty(booksDetai.getContentId()) ? "无电子书" : "有电子书");
			tv_author.setText(booksDetai.getAuthor());
			tv_pub_name.setText(booksDetai.getPubName());
			tv_pub_time.setText(booksDetai.getPubTime());
			tv_isbn.setText(booksDetai.getIsbn());
			tv_author.setText(booksDetai.getAuthor());
			tv_price.setText(booksDetai.getPrice());		
			// The picUrl path is appended to a fixed host; Picasso resizes to 100x140 with a
			// centre crop and shows book_default if loading fails.
			Picasso.with(this).load("http://www.bookcovers.example"+booksDetai.getPicUrl()).resize(100, 140).centerCrop().error(R.mipmap.book_default).into(iv_picUrl);
			
	
		}
			
	}
	
	//设置本书是否有馆藏
	public void collectionData(JSONObject j){
		
		String have_book = j.getString("libColl");
		String book_book = j.getString("bookNum");
		
		// An empty libColl shows "无" and "0本" whatever bookNum says; otherwise libColl "有" with
		// bookNum "2" shows "有" and "2本".
		tv_is_have_book.setText(TextUtils.isEmpty(have_book)?"无":have_book);		
		tv_Purchased_num.setText(TextUtils.isEmpty(have_book)?"0本":book_book+"本");  //无就是0,有获取的数字
	}
	
	//设置采样数据
	public void setPurchaseData(PurchaseTotalForSpot ps){
		// Numeric totals are shown bare, without the 种/册/元 units used on the dashboard, and the
		// counts are truncated to int.
		tv_is_collection.setText(ps.getIsOpenLibCollection());
		tv_bookAmount.setText(String.valueOf(ps.getBookAmount()));
		tv_bookNumSums.setText(String.valueOf((int)ps.getBookNumSum()));
		tv_bookNum.setText(String.valueOf((int)ps.getBookNum()));
	}
	
	@Event({R.id.iv_comm_top_back,R.id.iv_less,R.id.iv_add,R.id.bt_purchase_commit})
	private void onClick(View v){
		Integer num = 0;
		switch (v.getId()) {
		case R.id.iv_comm_top_back:  //返回按钮
			finish();
			break;
		case R.id.iv_less:  //减法按钮
			String less_num = et_purchase_num.getText().toString();
			if(!TextUtils.isEmpty(less_num)){
				num =  Integer.valueOf(less_num);
				// Decrementing stops at zero: "1" becomes "0", and "0" stays unchanged.
				if(num>0){
					num = num -1;
					et_purchase_num.setText(String.valueOf(num));
				}
				
			}
			break;
		case R.id.iv_add:  //加法按钮
			String add_num = et_purchase_num.getText().toString();
			if(!TextUtils.isEmpty(add_num)){
				num =  Integer.valueOf(add_num);
				// Empty text is left alone instead of being treated as zero.
				num = num +1;
				et_purchase_num.setText(String.valueOf(num));
			}
			break;
		case R.id.bt_purchase_commit:
			if(TextUtils.isEmpty(et_purchase_num.getText().toString())){
				T.showShort("请输入订购数量");
				
			}else if(Integer.valueOf(et_purchase_num.getText().toString())<0){
				T.showShort("输入的订购数量不能小于0");
				
			}else if(et_purchase_num.getText().length()<5){ //点击确定按钮			
				
				// The reply comes back with tag 3, handled in setView or setFailure.
				new ChangeShoppingCarBookNum().addCommnet(passportGid, bibGid, "0", et_purchase_num.getText().toString(), org, handler, 3);
				// The quantity is saved as the new default as soon as the request is sent,
				// whatever the reply turns out to be.
				SPUtils.put(PURCHASE_NUM, Integer.valueOf(et_purchase_num.getText().toString())); //最后一次输入的购书数量作为默认数量
			}else{
				T.showShort("订购数量超过1000");
			}
			
			break;
		}
			
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops further periodic totals requests before the dialog cleanup; the bounded wait and
		// shutdownNow below end any run still in progress.
		service.shutdown();
		
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		
		try {
			service.awaitTermination(2, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}finally{
			service.shutdownNow();
		}
	}
	
	

	
	/**
	 * Starts the activity without the "data" extra, so onResume finds no detail and no ISBN, and
	 * no requests are sent.
	 */
	public static void startIntent(Context context){
		Intent intent = new Intent(context,PurchaseBibInfoActivity.class);
		context.startActivity(intent);
	}
	

}
