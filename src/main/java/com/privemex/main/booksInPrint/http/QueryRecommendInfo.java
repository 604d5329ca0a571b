/*
 * Queries existing recommendations for a book and reader from the book service and sends them to a
 * Handler as a Message tagged R.string.recommend. Unlike the other parsers here, each branch only
 * fills in the Message, and a single sendMessage at the end dispatches it.
 */
package com.privemex.main.booksInPrint.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.R;
import com.privemex.http.HttpRequestHelper;
import com.privemex.main.booksInPrint.bean.Recommend;

import java.util.List;

public class QueryRecommendInfo extends HttpRequestHelper {

	public void addCommnet(String passportGid, String orgGid, String bibGid,
			String isbn, Integer ebook, Handler handler) {
		if (passportGid != null) {
			params.put("passportGid", passportGid);
		}
		if (orgGid != null) {
			params.put("orgGid", orgGid);
		}
		if (bibGid != null) {
			params.put("bibGid", bibGid);
		}
		if (isbn != null) {
			params.put("isbn", isbn);
		}
		// Unlike the insert request, ebook is sent as is under its own key.
		if (ebook != null) {
			params.put("ebook", ebook);
		}
		doPost(params,
				"com.cloud.bizinterface.service.ICIPBookService.queryRecommendInfo(RequestParameterMap)",
				handler);
	}

	@Override
	public void onSuccessResult(String result, Handler handler) {
		Message mesg = Message.obtain();
		mesg.what = R.string.recommend;
		JSONObject jsonObject = JSON.parseObject(result);
		Integer status = jsonObject.getInteger("status");
		if (status != null) {
			if (status == 1) {
				JSONArray resultArray = jsonObject.getJSONArray("result");
				if (resultArray != null && resultArray.size() > 0) {
					// The array is written back to text and bound with JSON.parseArray, so each
					// element's fields map onto Recommend properties by name.
					List<Recommend> recommends = JSON.parseArray(
							resultArray.toString(), Recommend.class);
					mesg.obj = recommends;
					mesg.arg1 = 1;
				} else {
					mesg.obj = "操作失败";
					mesg.arg1 = 2;
				}
			} else {
				String resultMsg = jsonObject.getString("returnMsg");
				mesg.obj = resultMsg;
				mesg.arg1 = 2;
			}
		} else {
			mesg.obj = "操作失败";
			mesg.arg1 = 2;
		}

		handler.sendMessage(mesg);
	}

	@Override
	public void onErrorResult(Throwable error, boolean flag, Handler handler) {
		Message mesg = Message.obtain();
		mesg.what = R.string.recommend;
		mesg.obj = "操作失败";
		mesg.arg1 = 2;
		handler.sendMessage(mesg);
	}

}
