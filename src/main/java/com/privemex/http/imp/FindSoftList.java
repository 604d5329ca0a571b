/*
 * Requests a user's app list for an organisation and passport. On status 1 it forwards the raw
 * result array to the handler with what 1. Otherwise it sends what 2 with the server's returnMsg,
 * or with a fixed error text on a transport failure. The code, app and order values are fixed for
 * every request.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.L;

/**
 * 首页获得热门软件
 * 
 */
public class FindSoftList extends HttpRequestHelper {
	private String type;

	public void addcomment(String softtype, String orggid, String passportGid,
			Handler handler) {
		params.put("code", "02,01");
		params.put("orgGid", orggid);
		params.put("passportGid", passportGid);
		params.put("app", "4");
		params.put("order", "BINDING_TIME");
		type = softtype;
		doPost(params,
		"com.cloud.bizinterface.service.IMyAppService.queryAppInfoThreeInOne(paramMap)", handler);
	}

	@Override
	public void onSuccessResult(String result, Handler handler) {
		L.d(result);
		JSONObject jsonObject = JSON.parseObject(result);
		// status is read through toString and parseInt, so a numeric string is accepted as well as
		// a number, while a missing status throws.
		if (Integer.parseInt(jsonObject.get("status").toString()) == 1) {
			JSONArray jsonArray=(JSONArray)jsonObject.get("result");
			Message msg = new Message();
			msg.obj = jsonArray;
			msg.what = 1;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.obj = jsonObject.get("returnMsg");
			msg.what = 2;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback,
							  Handler handler) {
		Message msg = new Message();
		msg.obj = "操作失败";
		msg.what = 2;
		handler.sendMessage(msg);
	}
}
