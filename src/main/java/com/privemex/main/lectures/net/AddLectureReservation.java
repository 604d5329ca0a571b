/*
 * Sends one of three lecture reservation calls through the inherited doPost: add a reservation,
 * ask whether one exists, or delete it. The caller picks the call with an int that must equal a
 * URLTYPE ordinal. That int is kept in mwhat and becomes Message.what for both string replies and
 * failures, so the handler tells the replies apart by it. Map replies are left to the superclass.
 */
package com.privemex.main.lectures.net;

import android.os.Handler;
import android.os.Message;

import com.privemex.http.HttpRequestHelper;

import java.util.Map;

public class AddLectureReservation extends HttpRequestHelper {
	/**
	 * Holds the type of the latest request on this instance. A second call before the first reply
	 * arrives overwrites it, and the earlier reply is then tagged with the newer type.
	 */
	private int mwhat;
	public  enum URLTYPE {
		ADD_LECTURE_RESERVATION, QUERY_ISLECT_URERE_SERVATION, DELETELEC_TURE_RESERVATION
	}

	/**
	 * Compares urltype with ordinal(), so for example 1 sends the reservation-exists query. For a
	 * value outside 0 to 2 the parameters and mwhat are still set, but nothing is posted.
	 */
	public void addCommnet(final String passportGid, final String lectureNoticeGid,
			Handler handler, int urltype) {

		params.put("passportGid",passportGid);
		params.put("lectureNoticeGid", lectureNoticeGid);
		mwhat = urltype;
		if (urltype == URLTYPE.ADD_LECTURE_RESERVATION.ordinal()) {// 添加讲座预约

			doPost(params,
					"com.cloud.bizinterface.service.ILectureNoticeService.addLectureReservation(map)", handler);
		} else if (urltype== URLTYPE.QUERY_ISLECT_URERE_SERVATION.ordinal()) {// 查询是否已经预约讲座
			
			doPost(params, "com.cloud.bizinterface.service.ILectureNoticeService.queryIsLectureReservation(RequestParameterMap)", handler);
		} else if(urltype == URLTYPE.DELETELEC_TURE_RESERVATION.ordinal()){// 删除预约
			
			doPost(params, "com.cloud.bizinterface.service.ILectureNoticeService.deleteLectureReservation(RequestParameterMap)", handler);
		}
	}

	@Override
	public void doPost(Map<String, Object> params, String methodName,
			Handler handler) {

		super.doPost(params, methodName, handler);
	}

	@Override
	public void onSuccessResult(String result, Handler handler) {

		sendMsg(result, handler);
		
	}

	
	@Override
	public void onSuccessResult(Map map, Handler handler) {
		super.onSuccessResult(map, handler);
		
	}

	@Override
	public void onSuccessErrorResult(Map map, Handler handler) {
		super.onSuccessErrorResult(map, handler);
	}

	@Override
	public void onErrorResult(Throwable throwable, boolean isOnCallback, Handler handler) {
		// Every failure sends the same fixed text, tagged with the current request type whichever
		// of the three calls failed.
		sendMsg("预约失败", handler);
	}

	/**
	 * Builds a new Message carrying the text as obj and mwhat as what, then posts it to the
	 * caller's handler.
	 */
	private  void sendMsg(String msgstr,Handler hander){
		Message msg = new Message();
		msg.what = mwhat;
		msg.obj = msgstr;
		hander.sendMessage(msg);
	}
}
