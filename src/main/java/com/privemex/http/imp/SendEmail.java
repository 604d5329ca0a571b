/*
 * Asks the cart service to email an organization's cart to the given address and returns the reply
 * status as what and its return text as obj. The caller's arg1 is stored and echoed in both the
 * success message and the transport-error message, which uses what 2 and a fixed failure text.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.L;

/**
 * 文件名：SendEmail.java 
 * 描述：发送邮件
 */
public class SendEmail extends HttpRequestHelper {
	private int arg1;

	public void addCommnet(String orgGid, String toMail, Handler handler, int arg1) {
		this.arg1 = arg1;
		params.put("orgGid", orgGid);
		params.put("toMail", toMail);
		doPost(params, "com.cloud.bizinterface.service.IShoppingCartService.sendEmail(RequestParameterMap)", handler);
	}

	public void onSuccessResult(String result, Handler handler) {
		L.v("SendEmail", result);
		// Neither callback checks for null, so a handler must be passed to addCommnet.
		Message mesg = handler.obtainMessage();
		JSONObject resulttObj = JSON.parseObject(result);
		int status = resulttObj.getIntValue("status");
		String returnMsg = resulttObj.getString("returnMsg");
		mesg.obj = returnMsg;
		mesg.arg1 = arg1;
		mesg.what = status;
		handler.sendMessage(mesg);
	}


	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		Message mesg = handler.obtainMessage();
		mesg.obj = "操作失败";
		mesg.what = 2;
		mesg.arg1=arg1;
		handler.sendMessage(mesg);
	}
}
