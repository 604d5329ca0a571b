/*
 * Asks the book service about a title's collection status, identified by any non-null mix of
 * orgGid, bibGid, isbn and bibName. The answer goes to a Handler as a Message tagged
 * R.string.collection_status. On success obj is a CollectionStatus bound from the reply; on
 * failure arg1 is 2 and obj is a message string.
 */
package com.privemex.main.booksInPrint.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.R;
import com.privemex.http.HttpRequestHelper;
import com.privemex.main.booksInPrint.bean.CollectionStatus;

public class GetBookCollectionStatus extends HttpRequestHelper {
	/**
	 * String orgGid, String bibGid, String isbn, String bibName
	 */
	public void addCommnet(String orgGid, String bibGid, String isbn,
			String bibName, Handler handler) {
		if (orgGid != null) {
			params.put("orgGid", orgGid);
		}
		if (bibGid != null) {
			params.put("bibGid", bibGid);
		}
		if (isbn != null) {
			params.put("isbn", isbn);
		}
		if (bibName != null) {
			params.put("bibName", bibName);
		}
		setIsbooleanDelWith(false);
		doPost(params,
				"com.cloud.bizinterface.service.ICIPBookService.getBookCollectionStatus(RequestParameterMap)",
				handler);
	}

	@Override
	public void onSuccessResult(String result, Handler handler) {
		Message mesg = Message.obtain();
		mesg.what = R.string.collection_status;
		JSONObject jsonObject = JSON.parseObject(result);
		Integer status = jsonObject.getInteger("status");
		if (status != null) {
			if (status == 1) {
				JSONObject resultObject = jsonObject.getJSONObject("result");
				// A null or empty result object, such as {"status":1,"result":{}}, counts as
				// failure, so a CollectionStatus is only built from an object with at least one
				// field.
				if (resultObject != null && resultObject.size() > 0) {
					CollectionStatus collectionStatus = resultObject
							.toJavaObject(CollectionStatus.class);
					mesg.obj = collectionStatus;
					mesg.arg1 = 1;
					handler.sendMessage(mesg);
				} else {
					mesg.obj = "操作失败";
					mesg.arg1 = 2;
					handler.sendMessage(mesg);
				}
			} else {
				// A non-1 status forwards the server's returnMsg as obj.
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
		mesg.what = R.string.collection_status;
		mesg.obj = "操作失败";
		mesg.arg1 = 2;
		handler.sendMessage(mesg);
	}

}
