/*
 * Fetches hot search keywords for the organisation saved in preferences under orgGid. It posts
 * what 0 with a Bundle of status, returnMsg and a result list of strings. The failure path still
 * puts an empty list, so the receiver can read result without a null check. Both callbacks skip
 * everything when the handler is null.
 */
package com.privemex.http.imp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.SPUtils;

import java.util.ArrayList;

public class GetHotSearchkeywords extends HttpRequestHelper{


	
	
	public GetHotSearchkeywords() {

	}
	public void   getWords(Handler handler){

		String orgGid = (String) SPUtils.get("orgGid","");
		// params is cleared first so keys left by an earlier call on this instance are not sent
		// again.
		params.clear();
		params.put("orgGid", orgGid);
		doPost(params,"com.cloud.bizinterface.service.ILibraryCollService.getHotSearchkeywords(orgGid)",handler);
	}
	@Override
	public void onSuccessResult(String result, Handler handler) {
		if (handler != null) {
			JSONObject obj = JSON.parseObject(result);
			int status = obj.getInteger("status");
			String msg = obj.getString("returnMsg");
			Message mh = Message.obtain();
			mh.what = 0;
			Bundle b = new Bundle();
			b.putInt("status", status);
			b.putString("returnMsg", msg);
			ArrayList<String> keywords = new ArrayList<String>();
			if (status == 1) {
				JSONArray result2 = obj.getJSONArray("result");
				for (int i = 0; i < result2.size(); i++) {
					JSONObject jsonObject = result2.getJSONObject(i);
					String string = jsonObject.getString("searchContent");
					// Entries whose searchContent is missing or empty are dropped; for example
					// three items with one blank yield two keywords.
					if (string != null && !"".equals(string)) {
						keywords.add(string);
					}
					
				}
			}
			b.putStringArrayList("result", keywords);
			mh.setData(b);
			handler.sendMessage(mh);
		}
	}
	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback,
							  Handler handler) {
		if (handler != null) {
			Message mh = Message.obtain();
			mh.what = 0;

			Bundle b = new Bundle();
			b.putInt("status", 2);
			ArrayList<String> keywords = new ArrayList<String>();
			b.putStringArrayList("result", keywords);
			mh.setData(b);
			handler.sendMessage(mh);
		}
	}
	
}
