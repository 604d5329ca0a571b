/*
 * Looks up libraries by name, organisation type and area. When the area already has stored rows it
 * answers from the local organisation table; otherwise it asks the server. addCommnet records the
 * caller's what and position, then either replies at once or posts the request. The result
 * callbacks parse the reply, may store each organisation, and post a Message whose arg2 is 1 on
 * success or 2 on failure. orgInfoDTOs is shared by the cache check, the parse and sendMessage, so
 * the list posted is whichever of them filled it last.
 */
package com.privemex.http.imp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.bean.OrgInfoDTO;
import com.privemex.datebase.OrgDbManager;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.L;

import java.util.List;

/**
 * 搜索得到所有图书馆列表
 * 
 * 
 */
public class FindAllLibByName extends HttpRequestHelper {
	/**
	 * Set true by an area-less request and not set back to false here, so from then on this
	 * instance skips writing parsed results to the database.
	 */
	private boolean isseach = false;
	private List<OrgInfoDTO> orgInfoDTOs;
	private String resultError;
	private int position;
	// 处理数据接受返回值
	private int what;
	private OrgDbManager orgDbManager;
	public FindAllLibByName(Context context) {
		OrgInfoDTO orgInfoDTO = new OrgInfoDTO();
		orgDbManager = new OrgDbManager(context);
	}

	public void addCommnet(int what, String libName, int orgType,
			String areaGid, int position, Handler handler) {
		this.what = what;
		this.position = position;
		params.put("libName", libName);
		params.put("orgType", orgType);
		params.put("areaGid", areaGid);
		// areaGid must not be null, since length() would throw; an empty string skips the cache
		// and goes straight to the server.
		if (areaGid.length()>0) {
			if (checklocalDate(areaGid)) {
				L.d(getClass().getSimpleName(), "访问本地数据");
				sendMessage(handler);
				return;
			} else {
				L.d(getClass().getSimpleName(), "访问网络数据");
				this.doPost(
						params,
						"com.cloud.bizinterface.service.IOrgService.findAllLibByName(libName,orgType,areaGid)",
						handler);
			}
		} else{
			isseach=true;
			this.doPost(
					params,
					"com.cloud.bizinterface.service.IOrgService.findAllLibByName(libName,orgType,areaGid)",
					handler);
		}

		

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccessResult(String result, Handler handler) {
		handleMsg(result, handler);

	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		resultError = "操作失败";
		sendErrorMessage(handler);

	}
	private void handleMsg(String result, Handler handler) {
		JSONObject jsonObject = JSON.parseObject(result);
		Object resultObj = jsonObject.get("result");
		Object resultStatus = jsonObject.get("status");
		// Unboxing the cast status throws if the reply has no status field.
		if ((Integer) resultStatus == 1) {
			if (resultObj != null) {// 返回的内容
				handleDb(resultObj);
				sendMessage(handler);
			} else {
				resultError = "返回内容为空 ";
				sendErrorMessage(handler);
			}
		} else {
			resultError = "操作失败";
			sendErrorMessage(handler);
		}
	}

	private void handleDb(Object resultObj) {
		orgInfoDTOs = JSONArray.parseArray(resultObj.toString(),
				OrgInfoDTO.class);
		if (!isseach) {
			for (OrgInfoDTO orgInfoDTO : orgInfoDTOs) {
				orgDbManager.saveOrUpdate(orgInfoDTO);
			}
		}
		
	}

	/**
	 * Loads the stored organisations for the area into orgInfoDTOs; a non-empty list counts as a
	 * hit and is then the list sendMessage posts.
	 */
	private boolean checklocalDate(String orgid) {
		orgInfoDTOs = orgDbManager.getOrgList(orgid);
		if ( orgInfoDTOs!= null && orgInfoDTOs.size() > 0) {
			return true;
		}
		return false;
	}

	private void sendMessage(Handler handler) {
		Message msg = new Message();
		msg.obj = orgInfoDTOs;
		msg.arg1 = position;
		msg.arg2 = 1;
		msg.what = what;
		handler.sendMessage(msg);
	}

	private void sendErrorMessage(Handler handler) {
		Message msg = new Message();
		msg.obj = resultError;
		msg.arg2 = 2;
		msg.what = what;
		handler.sendMessage(msg);
	}

}
