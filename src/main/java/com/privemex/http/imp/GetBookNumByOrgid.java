/*
 * Asks the server for one organisation's book count and posts what 2 whose obj is the raw result,
 * or a fixed text when the result is missing or status is not 1. A transport failure posts
 * nothing.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

public class GetBookNumByOrgid extends HttpRequestHelper {
	public GetBookNumByOrgid() {

	}

	public void addCommnet(String orgGid, Handler handler) {
		params.put("orgGid", orgGid);
		doPost(params,
				"com.cloud.bizinterface.service.IOrgService.getBookNumByOrgid(orgGid)", handler);

	}

	@Override
	public void onSuccessResult(String result,  Handler handler) {

		Message msg = new Message();
		msg.obj = handleMsg(result);
		msg.what = 2;
		handler.sendMessage(msg);
	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
	}
	private Object handleMsg(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		Object resultObj = jsonObject.get("result");
		Object resultStatus = jsonObject.get("status");
		// The cast to Integer throws if status is missing or not an integer.
		if ((Integer) resultStatus == 1) {
			if (resultObj != null) {
				return resultObj;
			} else
				return "返回内容为空 ";
		} else {
			return "操作失败";
		}

	}
}
