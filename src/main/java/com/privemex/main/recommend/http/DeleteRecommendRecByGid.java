package com.privemex.main.recommend.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

import java.util.Map;

/**
 * @Description 类的描述：    删除推荐书籍
 */
public class DeleteRecommendRecByGid extends HttpRequestHelper {

	/**
	 * The message what sent on success; the raw response string goes in obj.
	 */
	public static final int SUCCESSWHAT = 1004;

	/**
	 * The message what sent when the server keeps the record or the request fails.
	 */
	public static final int ERRORWHAT = 1005;

	public DeleteRecommendRecByGid() {
	}

	// 删除一个推荐记录;条件: gid-推荐信息表的主键
	public void addCommend(final String gid, final Handler handler) {

		// The post runs on a new thread, so addCommend returns before the request finishes.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				params.put("gid", gid);

				doPost(params, "com.cloud.bizinterface.service.IReaderRecommendService.deleteRecommendRecByGid(paramMap)", handler);


			}
		});
		t.start();

	}

	@Override
	public void doPost(Map<String, Object> params, String urlPath, Handler handler) {
		super.doPost(params, urlPath, handler);
	}

	@Override
	public void onSuccessResult(String result, Handler handler) {
		// Goes through the handler, so the result arrives on the handler's thread. Only status 1
		// with a true result is a deletion.
		JSONObject json = JSON.parseObject(result);
		Message msg = new Message();
		msg.what = json.getIntValue("status") == 1 && json.getBooleanValue("result") ? SUCCESSWHAT : ERRORWHAT;
		msg.obj = result;
		handler.sendMessage(msg);

	}


	@Override
	public void onErrorResult(Throwable throwable, boolean b, Handler handler) {
		handler.sendEmptyMessage(ERRORWHAT);
	}
}
