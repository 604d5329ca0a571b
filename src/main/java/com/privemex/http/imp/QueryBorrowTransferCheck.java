/*
 * Checks a transfer key with the delay-transfer service before a transfer and sends the outcome to
 * the caller's Handler. The message text goes in obj, the reply status in arg1, and for status 1
 * the integer result in arg2.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

/**
 * 转借前检查
 */
public class QueryBorrowTransferCheck extends HttpRequestHelper {

	private int what;

	@Override
	public void onSuccessResult(String result, Handler handler) {
		Message mesg = handler.obtainMessage();
		JSONObject jsonObject = JSON.parseObject(result);
		int status = jsonObject.getIntValue("status");
		String msg = jsonObject.getString("returnMsg");
		int flag = jsonObject.getIntValue("result");
		if (status == 1) {
			// arg2 is set only for status 1; otherwise it stays 0 from the freshly obtained
			// Message.
			mesg.arg2 = flag;
		}
		if(!TextUtils.isEmpty(msg) && msg.equals("true")){
			msg = "已经转借成功";
		}
		mesg.obj = msg;
		mesg.what = what;
		mesg.arg1 = status;
		handler.sendMessage(mesg);
	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		Message mesg = handler.obtainMessage();
		mesg.obj = "操作失败";
		// Transport failures use status 2.
		mesg.arg1 = 2;
		mesg.what = what;
		handler.sendMessage(mesg);
	}

	public void addCommnet(String key, Handler handler, int what) {
		this.what = what;
		params.put("key", key);
		doPost(params,
				"com.cloud.privatelibrary.service.IDelayTransferService.queryBorrowTransferCheck(RequestParameterMap)",
				handler);
	}

}
