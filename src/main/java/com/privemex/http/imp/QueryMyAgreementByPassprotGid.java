/*
 * Fetches a page of the user's reservations from the agreement service and delivers them to the
 * caller's Handler as OrderBook objects. addCommnet saves the what code and posts the organisation
 * and authorization code with the page. The request is always sorted by agreementTime, with ten
 * rows per page.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.bean.dataview.OrderBook;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询预约信息
 */
public class QueryMyAgreementByPassprotGid extends HttpRequestHelper {

	private int what;

	@Override
	public void onSuccessResult(String result, Handler handler) {
		L.v("QueryBorrowBook", result);
		// A non-1 status still delivers an empty list, with totalPage 0 in arg2.
		List<OrderBook> orderBookS = new ArrayList<OrderBook>();
		int totalPage = 0;
		Message mesg = handler.obtainMessage();
		JSONObject jsonObject = JSON.parseObject(result);
		int status = jsonObject.getIntValue("status");
		JSONObject resultObject = jsonObject.getJSONObject("result");
		if (status == 1) {
			// Unlike the borrowed-books query, totalPage and data sit directly under result rather
			// than under a page object.
			totalPage = resultObject.getIntValue("totalPage");
			JSONArray dataJSONArray = resultObject.getJSONArray("data");
			orderBookS = dataJSONArray.toJavaList(OrderBook.class);
		}
		mesg.obj = orderBookS;
		mesg.arg1 = status;
		mesg.arg2 = totalPage;
		mesg.what = what;
		handler.sendMessage(mesg);
	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		Message mesg = handler.obtainMessage();
		mesg.obj = "操作失败";
		mesg.what = what;
		// Failures send a fixed string in obj and status 2, so obj is not a list here.
		mesg.arg1 = 2;
		handler.sendMessage(mesg);
	}

	public void addCommnet(String orgGid, String authorizationCode, int page, Handler handler, int what) {
		this.what = what;
		params.put("orgGid", orgGid);
		params.put("authorizationCode", authorizationCode);
		params.put("sortField", "agreementTime");
		params.put("page", page);
		params.put("rows", 10);
		doPost(params,
				"com.cloud.privatelibrary.service.IAgreementService.queryMyAgreementByPassprotGid(RequestParameterMap)",
				handler);
	}

}
