/*
 * Searches the CIP book service and converts matching records into BooksInPrintDetail objects for
 * the caller's Handler. addCommnet copies each non-null search, paging, sorting and highlighting
 * argument into params, calls setIsbooleanDelWith(true) and posts. Replies are handled in the
 * Map-based callbacks, while the String onSuccessResult does nothing. Unlike the other requests
 * here, what carries the status or 2, and arg1 echoes the caller's code.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.main.booksInPrint.bean.BooksInPrintDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Function: 图书列表查询
 * */
public class QueryCIPBookInfo extends HttpRequestHelper {

	/**
	 * The caller's code, echoed back in arg1 of every message this class sends.
	 */
	private int arg1;

	public void addCommnet(String keywords,String fields, String fieldVals,  Integer currentPage,
			Integer pageSize, String sortfields, String sortFlags, 
			String hightlight, String collection, Handler handler,int arg1) {
		this.arg1 = arg1;
		// Null arguments are left out of params, so only the supplied filters are posted.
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
		super.setIsbooleanDelWith(true);
		super.doPost(params, "com.cloud.bizinterface.service.ICIPBookService.queryCIPBookInfo(paramMap)",
				handler);
	}

	@Override
	public void onSuccessResult(String result, Handler handler) {

	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		Message mesg = Message.obtain();
		mesg.what = 2;
		mesg.arg1 = arg1;
		mesg.obj = "操作失败";
		handler.sendMessage(mesg);
	}

	@Override
	public void onSuccessResult(Map map, Handler handler) {
		List<BooksInPrintDetail> booksDetais = null;
		if(map.containsKey(STATUS)){
			int state = (Integer) map.get("status");
			// The list stays null unless status is 1 and result is a non-empty array, so the
			// Handler can receive a null obj with what 1.
			if(1==state && null != map.get(RESULTOBJ)){
				JSONArray data = ((JSONArray) map.get(RESULTOBJ));
				if(data.size()>0){
					booksDetais = new ArrayList<BooksInPrintDetail>();
					// Each record's fields are copied one by one as strings, including price and
					// pubTime.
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
						booksDetai.setContentId(detail.getString("contentId"));
						booksDetais.add(booksDetai);
					}
				}
				
			}
			
			Message mesg = Message.obtain();
			mesg.arg1 = arg1;
			mesg.obj = booksDetais;
			mesg.what = state;
			handler.sendMessage(mesg);
		}else{
			Message mesg = Message.obtain();
			mesg.arg1 = arg1;
			mesg.obj = "操作失败";
			mesg.what = 2;
			handler.sendMessage(mesg);
		}
	}

	@Override
	public void onSuccessErrorResult(Map map, Handler handler) {
		Message mesg = Message.obtain();
		mesg.what = 2;
		mesg.arg1 = arg1;
		// Forwards the server's message, taken from the map under MSG, as obj.
		mesg.obj = map.get(MSG);
		handler.sendMessage(mesg);
	}

}
