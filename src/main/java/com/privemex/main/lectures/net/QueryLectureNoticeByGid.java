/*
 * Requests one page of lecture notices for an organisation and delivers the result to a Handler. A
 * successful reply with a result object is parsed into a list of LectureNoticeDTO and sent with
 * the server status as what. The same step advances the DTO's shared static paging fields. A
 * transport failure sends what 2 with fixed text. A server-reported error sends only the status.
 */
package com.privemex.main.lectures.net;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.privemex.http.HttpRequestHelper;
import com.privemex.main.lectures.dto.LectureNoticeDTO;

import java.util.List;
import java.util.Map;

public class QueryLectureNoticeByGid extends HttpRequestHelper {

	/**
	 * currentPage and pageSize go into the request as they are. Callers usually pass the DTO's
	 * static counters, which the success path advances.
	 */
	public void addCommnet(String orgid, int currentPage, int pageSize,
			Handler handler) {
		
		params.put("orgGid", orgid);
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		doPost(params, "com.cloud.bizinterface.service.ILectureNoticeService.queryLectureNoticeByGid(map)", handler);
	}

	@Override
	public void doPost(Map<String, Object> params, String methodName,
			Handler handler) {
		super.setIsbooleanDelWith(true);
		super.doPost(params, methodName, handler);
	}

	/**
	 * Plain string replies are ignored, so the handler hears back only through the map callbacks.
	 */
	@Override
	public void onSuccessResult(String result, Handler handler) {

	}

	@Override
	public void onErrorResult(Throwable throwable, boolean isOnCallback, Handler handler) {
		Message msg = new Message();
		// Uses a fixed what of 2 instead of a server status.
		msg.what = 2;
		msg.obj = "操作失败";
		handler.sendMessage(msg);
	}

	@Override
	protected void onFinishResult() {
		super.onFinishResult();
	}

	@Override
	public String map2JsonString(Map<String, Object> data) {
		return super.map2JsonString(data);
	}

	/*
	 * 此方法是处理在网络成功后的操作
	 */
	@Override
	public void onSuccessResult(Map map, Handler handler) {
		// When the reply has no result object, no message is sent at all and the handler is never
		// called.
		Object object = map.get(HttpRequestHelper.RESULTOBJ);
		if (object != null) {
			List<LectureNoticeDTO> list = JSONArray.parseArray(
					object.toString(), LectureNoticeDTO.class);
			Message msg = new Message();

			msg.obj = list;
			// Unboxing needs both keys in the reply as integers. For example, a reply with
			// currentPage 3 sets the next request to page 4.
			LectureNoticeDTO.currentPage = (int) map.get("currentPage") + 1;
			LectureNoticeDTO.pageSize = (int) map.get("pageSize");
			msg.what = Integer.parseInt(map.get(STATUS).toString());
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onSuccessErrorResult(Map map, Handler handler) {
		// The message carries the status but no obj.
		Message msg = new Message();
		msg.what = Integer.parseInt(map.get(STATUS).toString());
		handler.sendMessage(msg);
	}

}
