/*
 * Looks up the class name for a classification code with the book service and sends it to a
 * Handler as a Message tagged R.string.classinfy. Only the String callback does work; the two Map
 * callbacks are empty overrides.
 */
package com.privemex.main.booksInPrint.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.R;
import com.privemex.http.HttpRequestHelper;

import java.util.Map;

public class QueryBookClassifyInfo extends HttpRequestHelper {

	public void addCommnet(String classifyCode, Handler handler) {
		params.put("classifyCode", classifyCode);
		setIsbooleanDelWith(false);
		doPost(params,
				"com.cloud.bizinterface.service.ICIPBookService.queryBookClassifyInfo(RequestParameterMap)",
				handler);
	}

	@Override
	public void onSuccessResult(String result, Handler handler) {
		Message msg = Message.obtain();
		msg.what = R.string.classinfy;
		JSONObject jsonObject = JSON.parseObject(result);
		Integer status = jsonObject.getInteger("status");
		if (status != null) {
			if (status == 1) {
				// The names come from the top-level classifyNameList, not from result, and only
				// the first is sent: ["A","B"] gives obj "A" with arg1 1.
				JSONArray jsonArray = jsonObject.getJSONArray("classifyNameList");
				if(jsonArray != null && jsonArray.size()>0){
					msg.obj = jsonArray.getString(0);
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}else{
					msg.obj = "操作失败";
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
			} else {
				// A non-1 status passes the server's returnMsg on as obj with arg1 2.
				String result_msg = jsonObject.getString("returnMsg");
				msg.obj = result_msg;
				msg.arg1 = 2;
				handler.sendMessage(msg);
			}
		} else {
			msg.obj="操作失败";
			msg.arg1=2;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onErrorResult(Throwable error, boolean flag, Handler handler) {
		Message msg = Message.obtain();
		msg.what = R.string.classinfy;
		msg.arg1 = 2;
		msg.obj="操作失败";
		handler.sendMessage(msg);
	}

	@Override
	public void onSuccessErrorResult(Map map, Handler handler) {
	}

	@Override
	public void onSuccessResult(Map map, Handler handler) {
	}

}
