/*
 * Asks the server whether a book, keyed by ISBN and organisation GID, is already in the
 * collection, and answers through the Handler with what 3. All three callbacks send what 3, so the
 * receiver must tell the outcomes apart by the type and value of msg.obj.
 */
package com.privemex.main.recommend.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

import java.util.Map;

public class IsExistCollection extends HttpRequestHelper {
	public void addComment(String isbn, String orgGid, Handler handler) {
//        查询该条图书信息否存在收藏图书馆中;条件: isbn-isbn号（惟一键）
//		orgGid-机构GID

		if (isbn == null) {
			// A null ISBN never reaches the server; the failure is reported at once on the calling
			// thread.
			onErrorResult(null, false, handler);
			return;
		}
		params.put("isbn", isbn);
		params.put("orgGid", orgGid);
		doPost(params, "com.cloud.bizinterface.service.IReaderRecommendService.isExistCollection(paramMap)", handler);
	}

	@Override
	public void onSuccessResult(String result, Handler handler) {
		if (handler != null) {
			JSONObject jb = JSON.parseObject(result);
			Integer result1 = jb.getInteger("result");
			Message msg = Message.obtain();
			msg.what = 3;
			msg.obj = result1;
			handler.sendMessage(msg);


		}

	}



	@Override
	public void onSuccessResult(Map map, Handler handler) {

		// Here obj is the map's returnMsg entry, unlike the Integer result that the String
		// callback sends.
		Message msg = handler.obtainMessage(3, map.get("returnMsg"));
		handler.sendMessage(msg);
	}

	@Override
	public void onErrorResult(Throwable throwable, boolean b, Handler handler) {
		Message msg = Message.obtain();
		msg.what = 3;
		msg.obj = 2;
		handler.sendMessage(msg);


	}
}
