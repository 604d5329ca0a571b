/*
 * Posts an organization gid to the spot-borrowing cart query and forwards only the reply's status
 * as what and its return text as obj. Any result body is not read. Transport errors send what 2
 * with a fixed failure text.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.L;

/**
 * 文件名：QueryShoppingCarForSpot.java
 * 描述：显示到借购物车
 */
public class QueryShoppingCarForSpot extends HttpRequestHelper {
	public void addCommnet(String orgGid, Handler handler) {
		params.put("orgGid", orgGid);
		doPost(params, "com.cloud.bizinterface.service.IShoppingCartService.queryShoppingCarForSpot(RequestParameterMap)", handler);
	}

	public void onSuccessResult(String result, Handler handler) {
		L.v("QueryPubSellBook", result);
		Message mesg = handler.obtainMessage();
		JSONObject resulttObj = JSON.parseObject(result);
		// getIntValue yields 0 when status is missing, so the handler then receives what 0.
		int status = resulttObj.getIntValue("status");
		String returnMsg = resulttObj.getString("returnMsg");
		mesg.obj = returnMsg;
		mesg.what = status;
		handler.sendMessage(mesg);
	}


	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		Message mesg = handler.obtainMessage();
		mesg.obj = "操作失败";
		mesg.what = 2;
		handler.sendMessage(mesg);
	}


}
