/*
 * Records a search term for an organisation with the library collection service as a
 * fire-and-forget call. The reply is only printed to standard output and the error callback is
 * empty, so no Message ever reaches the handler.
 */
package com.privemex.main.booksInPrint.http;

import android.os.Handler;

import com.privemex.http.HttpRequestHelper;

public class AddSearchContent extends HttpRequestHelper{
	public void addCommnet(String orgGid, final String searchContent,
			Integer searchType, final Handler handler) {
		params.put("orgGid", orgGid);
		params.put("searchContent", searchContent);
		params.put("searchType", searchType);
		setIsbooleanDelWith(false);
		doPost(params,
				"com.cloud.bizinterface.service.ILibraryCollService.addSearchContent(RequestParameterMap)",
				handler);
	}

	@Override
	public void onSuccessResult(String result, Handler handler) {
		System.out.println(result);
	}

	@Override
	public void onErrorResult(Throwable error, boolean flag, Handler handler) {
	}

}
