/*
 * Fetches the accumulated cart total for spot borrowing by organization gid. On status 1 the
 * result is parsed into a PurchaseTotalForSpot and placed in obj; otherwise obj holds the return
 * text. The caller's arg1 is stored and echoed on every reply, including transport errors, which
 * send what 2.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.bean.PurchaseTotalForSpot;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.L;

/**
 * 文件名：QueryShoppingCarTotalForSpot.java
 * 描述：获取购物车中累计金额（到馆借）
 */
public class QueryShoppingCarTotalForSpot extends HttpRequestHelper {
	private int arg1;

	public void addCommnet(String orgGid, Handler handler, int arg1) {
		this.arg1 = arg1;
		params.put("orgGid", orgGid);
		doPost(params, "com.cloud.bizinterface.service.IShoppingCartService.queryShoppingCarTotalForSpot(RequestParameterMap)", handler);
	}

	public void onSuccessResult(String result, Handler handler) {
		L.v("QueryPubSellBook", result);
		Message mesg = handler.obtainMessage();
		JSONObject resulttObj = JSON.parseObject(result);
		int status = resulttObj.getIntValue("status");
		String returnMsg = resulttObj.getString("returnMsg");
		if (status == 1) {
			// With no result the parse gives null, so obj stays null while what is still 1.
			PurchaseTotalForSpot ps = JSON.parseObject(resulttObj.getString("result"), PurchaseTotalForSpot.class);
			if (ps != null) {
				mesg.obj = ps;
			}
		} else {
			mesg.obj = returnMsg;
		}
		mesg.arg1 = arg1;
		mesg.what = status;
		handler.sendMessage(mesg);
	}

	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		Message mesg = handler.obtainMessage();
		mesg.obj = "操作失败";
		mesg.what = 2;
		mesg.arg1 = arg1;
		handler.sendMessage(mesg);
	}
}
