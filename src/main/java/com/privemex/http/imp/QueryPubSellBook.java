/*
 * Queries one page of either publisher best-sellers or library purchases, choosing the remote
 * service by the isPubSell flag. The flag and a caller-chosen arg1 are kept in fields so that both
 * reply callbacks can echo arg1. This lets one handler tell several requests apart. On status 1
 * the handler gets the PurchaseRankingDTO list and the total page count, otherwise the return
 * text, and what always carries the status.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.bean.PurchaseRankingDTO;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.L;

import java.util.List;

/**
 * 文件名：QueryPubSellBook.java
 * 描述：分页查询出版社畅销书或馆购书
 */
public class QueryPubSellBook extends HttpRequestHelper {
	/**
	 * Tag echoed in arg1 of every reply; each addCommnet call overwrites it, so an instance tracks
	 * only its latest request.
	 */
	private int arg1;
	private boolean isPubSell;
	public void addCommnet( int currentPage,int pageSize, Handler handler,boolean isPubSell,int arg1) {
		this.isPubSell=isPubSell;
		this.arg1=arg1;
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		// true selects queryPubSellBook and false selects queryLibBuyBook; both get the same
		// paging parameters.
		if(isPubSell){
			doPost(params, "com.cloud.bizinterface.service.IBookNowByService.queryPubSellBook(RequestParameterMap)", handler);
		}else{
			doPost(params, "com.cloud.bizinterface.service.IBookNowByService.queryLibBuyBook(RequestParameterMap)", handler);
		}
	}

	public void onSuccessResult(String result, Handler handler) {
		L.v("QueryPubSellBook", result);
		Message mesg = handler.obtainMessage();
		JSONObject resulttObj = JSON.parseObject(result);
		int status = resulttObj.getIntValue("status");
		String returnMsg = resulttObj.getString("returnMsg");
		if (status == 1) {
			JSONObject resultJsonObject = resulttObj.getJSONObject("result");
			
			int totalPage = resultJsonObject.getIntValue("totalPage");
			List<PurchaseRankingDTO> purchaseRankingDTOs = JSONArray.parseArray(resultJsonObject.getString("data"), PurchaseRankingDTO.class);
			// An empty or missing list leaves obj null, so the handler must check obj before
			// casting it.
			if (purchaseRankingDTOs != null && ! purchaseRankingDTOs.isEmpty()){
				mesg.obj = purchaseRankingDTOs;
			}
			if(isPubSell){
				mesg.arg1=arg1;
			}else{
				mesg.arg1=arg1;
			}
			mesg.arg2 = totalPage;
		} else {
			mesg.obj = returnMsg;
		}
		// The raw status becomes what, so values other than 1 and 2 reach the handler unchanged.
		mesg.what = status;
		handler.sendMessage(mesg);
	}

	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		Message mesg = handler.obtainMessage();
		mesg.obj = "操作失败";
		mesg.what = 2;
		if(isPubSell){
			mesg.arg1=arg1;
		}else{
			mesg.arg1=arg1;
		}
		handler.sendMessage(mesg);
	}

}
