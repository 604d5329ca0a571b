/*
 * Posts a lost-card or relieve-card request to the card-info service and relays the outcome to the
 * caller's Handler. addCommnet records the caller's what code and posts the filled params. Each
 * callback then sends one Message tagged with that code, with a status in arg1 and text under
 * returnMsg in its Bundle.
 */
package com.privemex.http.imp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

/**
 * 用户解挂/用户挂失
 */
public class LostOrRelieveMyCard extends HttpRequestHelper {

	/**
	 * Message code from the latest addCommnet call; both callbacks tag their reply with it.
	 */
	private int what;

	@Override
	public void onSuccessResult(String result, Handler handler) {
		Message mesg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		JSONObject jsonObject = JSON.parseObject(result);
		int status = jsonObject.getIntValue("status");
		String msg = jsonObject.getString("returnMsg");
		boolean flag = jsonObject.getBooleanValue("result");
		// The result flag is stored only for status 1, so the Handler should check arg1 before
		// reading it.
		if (status == 1) {
			bundle.putBoolean("result", flag);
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
		// Transport failures report a fixed status of 5 and a fixed network-error text.
		mesg.arg1 = 5;
		mesg.what = what;
		handler.sendMessage(mesg);
	}

	public void addCommnet(String orgGid, String authorizationCode, String password,
			int operateStatus, Handler handler, int what) {
		this.what = what;
		params.put("orgGid", orgGid);
		params.put("authorizationCode", authorizationCode);
		params.put("password", password);
		params.put("operateStatus", operateStatus);
		doPost(params,
				"com.cloud.privatelibrary.service.ICardInfoService.lostOrRelieveMyCard(RequestParameterMap)",
				handler);
	}

}
