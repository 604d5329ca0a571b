/*
 * Recommends a book that has no catalogue record, sending its name, author and publisher with the
 * owner identifiers to the recommend service. Unlike the sibling request for an existing record,
 * it calls doPost on the caller's thread. Results reach the Handler tagged R.string.recommend,
 * with arg1 1 or 2.
 */
package com.privemex.main.booksInPrint.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.R;
import com.privemex.http.HttpRequestHelper;

public class AddRecommendNOInfo extends HttpRequestHelper {

	public void addCommnet(final String passportGid, final String orgGid,
			final String bibGid, String isbn, final String bookName,
			final String author, final String pubName, Integer ebook,
			final Handler handler) {
		if (passportGid != null) {
			params.put("passportGid", passportGid);
		}
		if (orgGid != null) {
			params.put("orgGid", orgGid);
		}
		if (bibGid != null) {
			params.put("bibGid", bibGid);
		}

		// recommendType is fixed at "1" for every call, with no dependence on ebook.
		params.put("recommendType", "1");
		params.put("bookName", bookName);
		params.put("author", author);
		params.put("pubName", pubName);
		doPost(params,
				"com.cloud.bizinterface.service.IReaderRecommendService.insertRecommendRecodeForNotExistRecord(RequestParameterMap)",
				handler);
	}

	@Override
	public void onSuccessResult(String result, Handler handler) {
		Message mesg = Message.obtain();
		mesg.what = R.string.recommend;
		JSONObject resultObject = JSON.parseObject(result);
		Integer status = resultObject.getInteger("status");
		// On success obj carries the Boolean from "result". Every failure path, including a non-1
		// status, carries Boolean false with arg1 2, so obj is never a String here.
		if (status != null) {
			if (status == 1) {
				Boolean resultBoolean = resultObject.getBoolean("result");
				mesg.arg1 = 1;
				mesg.obj = resultBoolean;
			} else {
				mesg.arg1 = 2;
				mesg.obj = false;
			}
		} else {
			mesg.arg1 = 2;
			mesg.obj = false;
		}

		handler.sendMessage(mesg);
	}

	/**
	 * To the receiver, a transport error looks the same as a failed status: arg1 2 and obj false.
	 */
	@Override
	public void onErrorResult(Throwable error, boolean flag, Handler handler) {
		Message mesg = Message.obtain();
		mesg.what = R.string.recommend;
		mesg.arg1 = 2;
		mesg.obj = false;
		handler.sendMessage(mesg);
	}

}
