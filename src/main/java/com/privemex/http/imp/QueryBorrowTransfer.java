/*
 * Performs a book transfer through the delay-transfer service for the operator's authorization
 * code and reports the result to the caller's Handler. addCommnet saves the what code and posts
 * the transfer value and the operator code. The reply status goes in arg1, and the Bundle carries
 * returnMsg plus, for status 1, the boolean result.
 */
package com.privemex.http.imp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

/**
 * 实时转借
 */
public class QueryBorrowTransfer extends HttpRequestHelper {

	private int what;

	@Override
	public void onSuccessResult(String result, Handler handler) {
		Message mesg = handler.obtainMessage();
		JSONObject jsonObject = JSON.parseObject(result);
		Bundle bundle = new Bundle();
		int status = jsonObject.getIntValue("status");
		String msg = jsonObject.getString("returnMsg");
		if (status == 1) {
			boolean flag = jsonObject.getBoolean("result");
			bundle.putBoolean("result", flag);
		}
		// A returnMsg of exactly "true" is replaced by readable success text before it reaches the
		// Handler; null or empty text passes through unchanged.
		if(!TextUtils.isEmpty(msg) && msg.equals("true")){
			msg = "已经转借成功";
		}
		bundle.putString("returnMsg", msg);
		mesg.setData(bundle);
		mesg.what = what;
		mesg.arg1 = status;
		handler.sendMessage(mesg);
	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		Message mesg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("returnMsg", "网络异常,,请重试");
		mesg.setData(bundle);
		mesg.arg1 = 5;
		mesg.what = what;
		handler.sendMessage(mesg);
	}

	public void addCommnet(String paramValue, String opraterAuthorizationCode, Handler handler,
			int what) {
		this.what = what;
		params.put("paramValue", paramValue);
		params.put("opraterAuthorizationCode", opraterAuthorizationCode);
		doPost(params,
				"com.cloud.privatelibrary.service.IDelayTransferService.queryBorrowTransfer(RequestParameterMap)",
				handler);
	}

}
