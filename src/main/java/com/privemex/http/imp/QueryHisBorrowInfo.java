/*
 * Loads a page of the user's reading history from the history-borrow service and hands it to the
 * caller's Handler. addCommnet saves the what code and posts the organisation, authorization code,
 * page and rows. The reply status goes in arg1.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.bean.dataview.HisBorrowBookDTO;
import com.privemex.http.HttpRequestHelper;

import java.util.List;

/**
 * 我的阅读历史
 */
public class QueryHisBorrowInfo extends HttpRequestHelper {

	private int what;

	@Override
	public void onSuccessResult(String result, Handler handler) {
		Message mesg = handler.obtainMessage();
		JSONObject jsonObject = JSON.parseObject(result);
		int status = jsonObject.getIntValue("status");
		String msg = jsonObject.getString("returnMsg");
		JSONObject resultObject = jsonObject.getJSONObject("result");
		if (status == 1) {
			// result.data is read back as a string and parsed into HisBorrowBookDTO objects. Non-1
			// statuses send returnMsg in obj instead, so the caller must check arg1 before
			// casting.
			List<HisBorrowBookDTO> hisBorrowBookDTOs = JSON.parseArray(
					resultObject.getString("data"), HisBorrowBookDTO.class);

			mesg.obj = hisBorrowBookDTOs;
		} else {
			mesg.obj = msg;
		}
		mesg.what = what;
		mesg.arg1 = status;
		handler.sendMessage(mesg);
	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		Message mesg = handler.obtainMessage();
		mesg.obj = "操作失败";
		// Transport failures use status 2.
		mesg.arg1 = 2;
		mesg.what = what;
		handler.sendMessage(mesg);
	}

	public void addCommnet(String orgGid, String authorizationCode, int page, int rows,
			Handler handler, int what) {
		this.what = what;
		params.put("orgGid", orgGid);
		params.put("authorizationCode", authorizationCode);
		params.put("page", page);
		params.put("rows", rows);
		doPost(params,
				"com.cloud.privatelibrary.service.IHisBorrowService.queryHisBorrowInfo(RequestParameterMap)",
				handler);
	}

}
