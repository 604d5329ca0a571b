/*
 * Asks the cart service how many books match an organization, passport gid and ISBN, and passes
 * the result object to the handler. The caller's arg1 is stored and echoed in every reply. what is
 * the status, and obj holds the JSON result on success or the return text otherwise. Transport
 * errors send what 2.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

/**
 * 文件名：QueryShoppingCarBookNum.java
 * 描述：到馆借书中选完书统计数量
 */
public class QueryShoppingCarBookNum extends HttpRequestHelper {
	private int arg1;

	public void onSuccessResult(String result, Handler handler) {
		Message mesg = handler.obtainMessage();
		JSONObject resulttObj = JSON.parseObject(result);
		int status = resulttObj.getIntValue("status");
		String returnMsg = resulttObj.getString("returnMsg");
		if (status == 1) {
			JSONObject jsonObject = resulttObj.getJSONObject("result");
			// A status 1 reply without a result object still reports what 1 but puts the text in
			// obj, so obj can be a String even on success.
			if (jsonObject != null) {
				mesg.obj = jsonObject;
			} else {
				mesg.obj = returnMsg;
			}
		} else {
			mesg.obj = returnMsg;
		}
		mesg.arg1 = arg1;
		mesg.what = status;
		handler.sendMessage(mesg);
	}

	public void addCommnet(String orgGid, String passportGid, String isbn, Handler handler, int arg1) {
		this.arg1 = arg1;
		params.put("orgGid", orgGid);
		params.put("passportGid", passportGid);
		params.put("isbn", isbn);
		doPost(params, "com.cloud.bizinterface.service.IShoppingCartService.queryShoppingCarBookNum(RequestParameterMap)", handler);
	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		Message mesg = handler.obtainMessage();
		mesg.obj = "操作失败";
		mesg.what = 2;
		mesg.arg1=arg1;
		handler.sendMessage(mesg);
		
	}
}
