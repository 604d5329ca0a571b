/*
 * Fetches the home page's hot books and publication resources in one server call. addcommont posts
 * a fixed first page of size 3. onSuccessResult expects result to be an array of two lists and
 * sends them to the handler in a map with what 1. A status other than 1 sends returnMsg with what
 * 2, and a transport failure sends an empty message with what -1.
 */
package com.privemex.http.imp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.bean.Hotbook;
import com.privemex.http.HttpRequestHelper;
import com.privemex.main.booksInPrint.bean.BooksInPrintDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页获得热门图书获得出版资源
 * 
 */
public class FindMainFrame extends HttpRequestHelper {


	public void addcommont(Context context, Handler handler) {

		params.put("currentPage", "1");
		params.put("pageSize", "3");
		params.put("listType", "3");
        params.put("recommendType","2");
		doPost(params, "com.cloud.bizinterface.service.IBookListTypeService.queryBookListTwoInOne(paramMap)", handler);

	}

	@Override
	public void onSuccessResult(String result, Handler handler) {

		JSONObject jsonObject = JSON.parseObject(result);
		if (Integer.parseInt(jsonObject.get("status").toString()) == 1) {
			JSONArray jsonArray=(JSONArray) jsonObject.get("result");


			// Order matters: index 0 is read as Hotbook and index 1 as BooksInPrintDetail, and a
			// result with fewer than two elements throws.
			List<Hotbook> HotbookList = JSONArray.parseArray(jsonArray.get(0).toString(),
					Hotbook.class);
			List<BooksInPrintDetail> cipBookInfoDTOs = JSONArray.parseArray(jsonArray.get(1).toString(),
					BooksInPrintDetail.class);
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("HotbookList",HotbookList);
			map.put("cipBookInfoDTOs",cipBookInfoDTOs);
			Message msg = new Message();
			msg.obj = map;
			msg.what = 1;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.obj = jsonObject.get("returnMsg");
			msg.what = 2;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		handler.sendEmptyMessage(-1);
	}

}
