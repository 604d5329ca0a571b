/*
 * Requests a renewal of a currently borrowed book through the delay-transfer service and reports
 * the result to the caller's Handler. addCommnet saves the what code and posts the organisation,
 * circulation record and authorization code. The reply's status goes in arg1 and its returnMsg in
 * the Bundle.
 */
package com.privemex.http.imp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.bean.BorrowBookDTO;
import com.privemex.http.HttpRequestHelper;

/**
 * 正在借阅图书实时续借
 */
public class QueryBorrowDelay extends HttpRequestHelper {

	private int what;

	@Override
	public void onSuccessResult(String result, Handler handler) {
		Message mesg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		JSONObject jsonObject = JSON.parseObject(result);
		int status = jsonObject.getIntValue("status");
		String msg = jsonObject.getString("returnMsg");
		if (status == 1) {
			bundle.putString("returnMsg", msg);
			// The renewed BorrowBookDTO is parsed from result only when status is 1 and returnMsg
			// reads "true"; in every other case obj stays null.
			if(msg.equals("true")){
				BorrowBookDTO borrowBookDTO = JSONObject.parseObject(jsonObject.getString("result"), BorrowBookDTO.class);
				mesg.obj = borrowBookDTO;
			}else{
				mesg.obj = null;
			}
		}
		bundle.putString("returnMsg", msg);
		mesg.setData(bundle);
		mesg.what = what;
		mesg.arg1 = status;
		handler.sendMessage(mesg);
	}

	public void addCommnet(String orgGid, String circulateGid, String authorizationCode,
			Handler handler, int what) {
		this.what = what;
		params.put("orgGid", orgGid);
		params.put("circulateGid", circulateGid);
		params.put("authorizationCode", authorizationCode);
		doPost(params,
				"com.cloud.privatelibrary.service.IDelayTransferService.queryBorrowDelay(RequestParameterMap)",
				handler);
	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		Message mesg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("returnMsg", "操作失败");
		mesg.setData(bundle);
		// Transport failures use status 2 and a fixed failure text in the Bundle.
		mesg.arg1 = 2;
		mesg.what = what;
		handler.sendMessage(mesg);
	}

}
