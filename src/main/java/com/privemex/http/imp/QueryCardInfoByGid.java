/*
 * Fetches the lost or relieved state of the user's card from the card-info service and passes it
 * to the caller's Handler. addCommnet saves the what code and posts the organisation and
 * authorization code. The reply status goes in arg1.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.bean.CardCodeInfoDTO;
import com.privemex.http.HttpRequestHelper;

/**
 * 检索到挂失和解挂相关信息
 */
public class QueryCardInfoByGid extends HttpRequestHelper {

	private int what;

	@Override
	public void onSuccessResult(String result, Handler handler) {
		Message mesg = handler.obtainMessage();
		JSONObject jsonObject = JSON.parseObject(result);
		int status = jsonObject.getIntValue("status");
		String msg = jsonObject.getString("returnMsg");
		JSONObject resultObject = jsonObject.getJSONObject("result");
		// For status 1, obj is the result converted to CardCodeInfoDTO; any other status puts the
		// server's returnMsg there instead.
		if (status == 1) {
			CardCodeInfoDTO cardCodeInfoDTO = resultObject.toJavaObject(CardCodeInfoDTO.class);
			mesg.obj = cardCodeInfoDTO;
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
		// Failures use status 2 with a fixed failure string.
		mesg.arg1 = 2;
		mesg.what = what;
		handler.sendMessage(mesg);
	}

	public void addCommnet(String orgGid, String authorizationCode, Handler handler, int what) {
		this.what = what;
		params.put("orgGid", orgGid);
		params.put("authorizationCode", authorizationCode);
		doPost(params,
				"com.cloud.privatelibrary.service.ICardInfoService.queryCardInfoByGid(RequestParameterMap)",
				handler);
	}

}
