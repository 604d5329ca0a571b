/*
 * Fetches an organisation's hot search keywords from the library collection service and sends them
 * to a Handler as a Message tagged R.string.hot_search. The reply's result array is reduced to the
 * searchContent text of each entry. arg1 1 marks success with a List of String in obj; arg1 2
 * marks failure with a message string.
 */
package com.privemex.main.booksInPrint.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.R;
import com.privemex.http.HttpRequestHelper;

import java.util.ArrayList;
import java.util.List;

public class GetHotSearchkeywords extends HttpRequestHelper {
	/**
	 * orgGid searchType
	 */
	public void addCommnet(String orgGid, Integer searchType, Handler handler) {
		params.put("orgGid", orgGid);
		params.put("searchType", searchType);
		setIsbooleanDelWith(false);
		doPost(params,
				"com.cloud.bizinterface.service.ILibraryCollService.getHotSearchkeywords(RequestParameterMap)",
				handler);
	}

	@Override
	public void onSuccessResult(String result, Handler handler) {
		Message mesg = Message.obtain();
		mesg.what = R.string.hot_search;
		JSONObject jsonObject = JSON.parseObject(result);
		Integer status = jsonObject.getInteger("status");
		if (status != null) {
			if (status == 1) {
				JSONArray resultArray = jsonObject.getJSONArray("result");
				// An empty or absent array is a failure, so success always carries at least one
				// keyword.
				if (resultArray != null && resultArray.size() > 0) {
					List<String> keyWords = new ArrayList<String>();
					// Example: [{"searchContent":"a"},{"searchContent":"b"}] yields ["a","b"].
					// Entries have to be JSON objects for the cast to hold.
					for (int i = 0; i < resultArray.size(); i++) {
						keyWords.add(((JSONObject)resultArray.get(i)).getString("searchContent"));
					}
					mesg.obj = keyWords;
					mesg.arg1 = 1;
					handler.sendMessage(mesg);
				} else {
					mesg.obj = "操作失败";
					mesg.arg1 = 2;
					handler.sendMessage(mesg);
				}
			} else {
				String resultMsg = jsonObject.getString("returnMsg");
				mesg.obj = resultMsg;
				mesg.arg1 = 2;
				handler.sendMessage(mesg);
			}
		} else {
			mesg.obj = "操作失败";
			mesg.arg1 = 2;
			handler.sendMessage(mesg);
		}
	}

	@Override
	public void onErrorResult(Throwable error, boolean flag, Handler handler) {
		Message mesg = Message.obtain();
		mesg.what = R.string.hot_search;
		mesg.obj = "操作失败";
		mesg.arg1 = 2;
		handler.sendMessage(mesg);
	}

}
