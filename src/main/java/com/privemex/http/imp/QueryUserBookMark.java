/*
 * Posts a passport gid to the bookmark query; both callbacks have empty bodies, so the reply is
 * dropped and the handler never receives a message.
 */
package com.privemex.http.imp;

import android.os.Handler;

import com.privemex.http.HttpRequestHelper;

/**
 * @description 根据用户GID查询个人书签
 */
public class QueryUserBookMark extends HttpRequestHelper {

	public void addCommnet(String passportGid, Handler handler) {
		params.put("passportGid", passportGid);
		doPost(params, "com.cloud.bizinterface.service.IReadService.queryUserBookMark()", handler);
	}

	@Override
	public void onSuccessResult(String result, Handler handler) {
		
	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		
	}

}
