/*
 * Fetches the top news item and posts what 1 whose obj is its newsTitle, or a fixed text when the
 * result is empty or status is not 1. A transport failure posts nothing.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

/**
 * 获得头条新闻标题
 * 
 */
public class GetTopNewsInfo extends HttpRequestHelper {


	public void addCommnet(Handler handler) {
		doPost(params,
				"com.cloud.bizinterface.service.IHotNewsService.getTopNewsInfo()", handler);
	}

	@Override
	public void onSuccessResult(String result,  Handler handler) {
		Message msg = new Message();
		msg.obj = handleMsg(result);
		msg.what = 1;
		handler.sendMessage(msg);

	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		
	}
	private Object handleMsg(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		Object resultObj = jsonObject.get("result");
		Object resultStatus = jsonObject.get("status");
		if ((Integer) resultStatus == 1) {
			if (resultObj != null) {
				// result is serialised back to text and parsed as an object, so it must be a JSON
				// object; only newsTitle is kept.
				return JSON.parseObject(resultObj.toString()).get("newsTitle");
			} else
				return "返回内容为空 ";
		} else {
			return "操作失败";
		}

	}
}
