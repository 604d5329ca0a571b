/*
 * Runs a paged, sortable catalogue search on the book service and turns the hits into a list of
 * BooksInPrintDetail for a Handler. The caller picks the Message what code, which is kept in a
 * field so every callback tags its reply the same way; addCommnet therefore has to run before any
 * callback. Unlike the other requests here, it passes true to setIsbooleanDelWith and handles the
 * reply through the Map callbacks, leaving the String callback empty.
 */
package com.privemex.main.booksInPrint.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.main.booksInPrint.bean.BooksInPrintDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetDetailsBooksInPrint extends HttpRequestHelper {
	/**
	 * Caller-chosen message code. It is overwritten on each addCommnet, so one instance serves one
	 * search at a time.
	 */
	private int what;
	public void addCommnet(int what,String keywords, String fields, String fieldVals,
			Integer currentPage, Integer pageSize, String sortfields,
			String sortFlags, String hightlight, String collection,
			Handler handler) {
		this.what=what;
		// Only non-null arguments become request parameters; currentPage and pageSize go in as
		// Integers.
		if (keywords != null) {
			params.put("keywords", keywords);
		}
		if (fields != null) {
			params.put("fields", fields);
		}
		if (fieldVals != null) {
			params.put("fieldVals", fieldVals);
		}
		if (currentPage != null) {
			params.put("currentPage", currentPage);
		}
		if (pageSize != null) {
			params.put("pageSize", pageSize);
		}
		if (sortfields != null) {
			params.put("sortfields", sortfields);
		}
		if (sortFlags != null) {
			params.put("sortFlags", sortFlags);
		}
		if (hightlight != null) {
			params.put("hightlight", hightlight);
		}
		if (collection != null) {
			params.put("collection", collection);
		}
		setIsbooleanDelWith(true);
		doPost(params,
				"com.cloud.bizinterface.service.ICIPBookService.queryCIPBookInfo(paramMap)",
				handler);
	}

	@Override
	public void onSuccessResult(String result, Handler handler) {
		
	}

	@Override
	public void onErrorResult(Throwable error, boolean flag, Handler handler) {
		Message mesg = Message.obtain();
		mesg.what = what;
		mesg.arg1 = 2;
		mesg.obj = "操作失败";
		handler.sendMessage(mesg);
	}

	@Override
	public void onSuccessResult(Map map, Handler handler) {
		// The RESULTOBJ entry is treated as a JSONArray. A null or empty entry, such as zero hits,
		// is reported as failure with arg1 2.
		if (map.get(RESULTOBJ) != null
				&& ((JSONArray) map.get(RESULTOBJ)).size() > 0) {
			JSONArray data = (JSONArray) map.get(RESULTOBJ);
			List<BooksInPrintDetail> booksDetais = new ArrayList<BooksInPrintDetail>();
			// Each hit is copied field by field, keeping price, pubTime and ebook as strings; the
			// list order follows the array.
			for (int i = 0; i < data.size(); i++) {
				BooksInPrintDetail booksDetai = new BooksInPrintDetail();
				JSONObject detail = data.getJSONObject(i);
				booksDetai.setAuthor(detail.getString("author"));
				booksDetai.setBibGid(detail.getString("bibGid"));
				booksDetai.setBibName(detail.getString("bibName"));
				booksDetai.setBookSummary(detail.getString("bookSummary"));
				booksDetai.setClassifyCode(detail.getString("classifyCode"));
				booksDetai.setIsbn(detail.getString("isbn"));
				booksDetai.setPicUrl(detail.getString("picUrl"));
				booksDetai.setPubName(detail.getString("pubName"));
				booksDetai.setPrice(detail.getString("price"));
				booksDetai.setPubTime(detail.getString("pubTime"));
				booksDetai.setEbook(detail.getString("ebook"));
				booksDetais.add(booksDetai);
			}
			Message mesg = Message.obtain();
			mesg.arg1 = 1;
			mesg.obj = booksDetais;
			mesg.what = what;
			handler.sendMessage(mesg);
		} else {
			Message mesg = Message.obtain();
			mesg.arg1 = 2;
			mesg.obj = "操作失败";
			mesg.what = what;
			handler.sendMessage(mesg);
		}
	}

	@Override
	public void onSuccessErrorResult(Map map, Handler handler) {
		Message mesg = Message.obtain();
		mesg.what = what;
		mesg.arg1 = 2;
		mesg.obj = map.get(MSG);
		handler.sendMessage(mesg);
	}

}
