/*
 * Fetches one page of the user's borrowed books from the delay-transfer service and hands them to
 * the caller's Handler as a list. addCommnet saves the what code and posts the organisation,
 * authorization code, search condition and paging values. onSuccessResult unwraps result.page,
 * converts its data array to BorrowBookDTO objects and reads totalPage.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.bean.BorrowBookDTO;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 类似于订单，查询是否还书
 */
public class QueryBorrowBook extends HttpRequestHelper {

	private int what;

	@Override
	public void onSuccessResult(String result, Handler handler) {
		L.v("QueryBorrowBook", result);
		// With these defaults, a non-1 status still delivers an empty list with totalPage 0.
		List<BorrowBookDTO> borrowBookDTOs = new ArrayList<BorrowBookDTO>();
		int totalPage = 0;
		Message mesg = handler.obtainMessage();
		JSONObject jsonObject = JSON.parseObject(result);
		int status = jsonObject.getIntValue("status");
		JSONObject resultObject = jsonObject.getJSONObject("result");
		if (status == 1) {
			JSONObject pageObject = resultObject.getJSONObject("page");
			totalPage = pageObject.getIntValue("totalPage");
			JSONArray dataJSONArray = pageObject.getJSONArray("data");
			borrowBookDTOs = dataJSONArray.toJavaList(BorrowBookDTO.class);
		}
		mesg.obj = borrowBookDTOs;
		mesg.arg1 = status;
		// arg2 carries totalPage, for example 3 when the server reports three pages, and 0 on a
		// non-1 status.
		mesg.arg2 = totalPage;
		mesg.what = what;
		handler.sendMessage(mesg);
	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		Message mesg = handler.obtainMessage();
		mesg.obj = "操作失败";
		mesg.what = what;
		// Unlike success replies, obj here is a fixed failure string rather than a list, and arg1
		// is 2.
		mesg.arg1 = 2;
		handler.sendMessage(mesg);
	}

	public void addCommnet(String orgGid, String authorizationCode, int searchCond, int page,
			int rows, Handler handler, int what) {
		this.what = what;
		params.put("orgGid", orgGid);
		params.put("authorizationCode", authorizationCode);
		params.put("searchCond", searchCond);
		params.put("page", page);
		params.put("rows", rows);
		doPost(params,
				"com.cloud.privatelibrary.service.IDelayTransferService.queryBorrowBook(RequestParameterMap)",
				handler);
	}

}
