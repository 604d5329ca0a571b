/*
 * Asks the delay-transfer service to generate a key for transferring a borrowed record and returns
 * it to the caller's Handler. addCommnet saves the what code and posts the organisation, lending
 * authorization code and circulation record.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

/**
 * 生成转借用的key
 */
public class QueryBorrowTransferGenerateKey extends HttpRequestHelper {

	private int what;

	@Override
	public void onSuccessResult(String result, Handler handler) {
		Message mesg = handler.obtainMessage();
		JSONObject jsonObject = JSON.parseObject(result);
		int status = jsonObject.getIntValue("status");
		String msg = jsonObject.getString("returnMsg");
		String key = jsonObject.getString("result");
		// obj holds the generated key for status 1 and the server's returnMsg for any other
		// status, so its meaning depends on arg1.
		if (status == 1) {
			mesg.obj = key;
		} else {
			mesg.obj = msg;
		}

		mesg.what = what;
		mesg.arg1 = status;
		handler.sendMessage(mesg);
	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		Message mesg = handler.obtainMessage();
		mesg.obj = "操作失败";
		// Failures carry status 2 with a fixed failure string in obj.
		mesg.arg1 = 2;
		mesg.what = what;
		handler.sendMessage(mesg);
	}

	public void addCommnet(String orgGid, String lendAuthorizationCode, String circulateGid,
			Handler handler, int what) {
		this.what = what;
		params.put("orgGid", orgGid);
		params.put("lendAuthorizationCode", lendAuthorizationCode);
		params.put("circulateGid", circulateGid);
		doPost(params,
				"com.cloud.privatelibrary.service.IDelayTransferService.queryBorrowTransferGenerateKey(RequestParameterMap)",
				handler);

	}
}
