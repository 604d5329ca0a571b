/*
 * Sends a reader's recommendation for an existing catalogue record to the recommend service and
 * reports the reply to a Handler as a Message tagged R.string.recommend. addCommnet fills the
 * inherited params map and then posts from a new background thread. The callbacks set arg1 to 1
 * for success or 2 for failure, and put the server text or a value in obj.
 */
package com.privemex.main.booksInPrint.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.R;
import com.privemex.http.HttpRequestHelper;

public class AddRecommendInfo extends HttpRequestHelper {

	public void addCommnet(final String passportGid, final String orgGid,
			final String bibGid, String isbn, Integer ebook,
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
		// Any non-null ebook, whatever its value, sends recommendType "1", so ebook 0 also sends
		// "1"; a null ebook leaves the key unset.
		if (ebook != null) {
			params.put("recommendType", "1");
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				doPost(params,
						"com.cloud.bizinterface.service.IReaderRecommendService.insertRecommendRecodeForExistRecord(paramMap)",
						handler);
			}
		});
		thread.start();
	}

	@Override
	public void onSuccessResult(String result, Handler handler) {
		Message mesg = Message.obtain();
		mesg.what = R.string.recommend;
		JSONObject resultObject = JSON.parseObject(result);
		Integer status = resultObject.getInteger("status");
		// Example: {"status":1,"result":3,"returnMsg":"m"} gives arg1 1, arg2 3 and obj "m".
		if (status != null) {
			if (status == 1) {
				int resultType = resultObject.getInteger("result");
				String msg = resultObject.getString("returnMsg");
				mesg.obj = msg;
				mesg.arg1 = 1;
				mesg.arg2 = resultType;
			} else {
				String resultMsg = resultObject.getString("returnMsg");
				mesg.obj = resultMsg;
				mesg.arg1 = 2;
			}
		} else {
			// Without a status, obj holds Boolean false rather than a String, so receivers have to
			// check its type.
			mesg.arg1 = 2;
			mesg.obj = false;
		}
		handler.sendMessage(mesg);
	}

	@Override
	public void onErrorResult(Throwable error, boolean flag, Handler handler) {
		Message mesg = Message.obtain();
		mesg.what = R.string.recommend;
		mesg.obj = "荐购失败";
		mesg.arg1 = 2;
		handler.sendMessage(mesg);
	}

}
