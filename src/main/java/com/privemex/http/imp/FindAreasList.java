package com.privemex.http.imp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.bean.AreasDTO;
import com.privemex.datebase.AreaDbManager;
import com.privemex.http.HttpRequestHelper;

import java.util.List;

/**
 * 获得地区
 * 
 */
public class FindAreasList extends HttpRequestHelper {
	private AreaDbManager areaDbManger;

	private List<AreasDTO> areasDTOs;

	public FindAreasList(Context context) {
		AreasDTO areasDTO = new AreasDTO();
		 areaDbManger = new AreaDbManager(context);
	}

	/**
	 * A stored row keeps no parent, so the cache answers only a request for all areas: any
	 * non-empty area table is then sent without a request. A non-empty areaGid is added to the
	 * params and always asks the server.
	 */
	@SuppressWarnings("unchecked")
	public void addCommnet(String areaGid, Handler handler) {
		if (!TextUtils.isEmpty(areaGid)) {
			params.put("parentGid", areaGid);
		}
		if (TextUtils.isEmpty(areaGid) && cheakCache()) {
			Message msg = new Message();
			msg.obj = areasDTOs;
			msg.what = 5;
			msg.arg2 =1;
			handler.sendMessage(msg);
		}else {
			doPost(params,
					"com.cloud.bizinterface.service.IOrgService.findAreasList(parentGid)", handler);
		}

	}

	@Override
	public void onSuccessResult(String result, Handler handler) {

		// Every answer uses what 5 and arg2 1. obj is either the parsed list or an error string,
		// so the receiver must check its type.
		Message msg = handler.obtainMessage();
		msg.obj = handleMsg(result);
		msg.what = 5;
		msg.arg2 = 1;
		handler.sendMessage(msg);
	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {

		// A network failure sends what 5 and arg2 2, with obj left empty.
		Message msg = handler.obtainMessage();
		msg.what = 5;
		msg.arg2 = 2;
		handler.sendMessage(msg);
	}

	private Object handleMsg(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		Object resultObj = jsonObject.get("result");// 返回的内容
		Object resultStatus = jsonObject.get("status"); // 系統状态码 1 为成功
		if ((Integer) resultStatus == 1) {
			if (resultObj != null) {
				return handleDb(resultObj);
			} else
				return "返回内容为空 ";
		} else {
			return "操作失败";
		}

	}

	/**
	 * Each parsed area is stored before returning, so the next addCommnet for all areas is served
	 * from the cache.
	 */
	private List<AreasDTO> handleDb(Object resultObj) {
		List<AreasDTO> areasDTOs = JSONArray.parseArray(resultObj.toString(),
				AreasDTO.class);
			for (AreasDTO areams : areasDTOs) {
				areaDbManger.saveOrUpdate(areams);
			}
		return areasDTOs;
	}

	private boolean cheakCache() {
		areasDTOs =  areaDbManger.getAreaList();
			if (areasDTOs != null && areasDTOs.size() > 0) {
				return true;
			}
		return false;
	}


}
