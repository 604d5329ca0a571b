/*
 * Loads a user's profile by passport gid and stores it locally. A reply with status 1 and a result
 * object goes through handleDb and then sendMessage; every other outcome goes to sendErrorMessage.
 * handleDb saves each organization and builds the passport info and detail objects. It copies onto
 * them the first organization name and any card code, persists both, and writes the nickname to
 * shared preferences. The fields string given at construction decides which of the two objects the
 * success message carries.
 */
package com.privemex.http.imp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.bean.OrgInfoDTO;
import com.privemex.bean.PassportInfoDTO;
import com.privemex.bean.PassportInfoDetailBO;
import com.privemex.bean.UserCardCodeDTO;
import com.privemex.bean.dataview.UserInfoJoinDetailView;
import com.privemex.datebase.OrgDbManager;
import com.privemex.datebase.PassportDetailDbManager;
import com.privemex.datebase.PassportInfoDbManager;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.SPUtils;

import java.util.List;

/**
 * 查询用户详情
 *
 */
public class QueryUserInfoByPassportGid extends HttpRequestHelper {
	
	private PassportInfoDbManager passportInfoDbManager;
	private PassportDetailDbManager passportDetailDbManager;
	private PassportInfoDTO passportInfoDTO;
	private PassportInfoDetailBO passportInfoDetailBO;
	private OrgInfoDTO orgInfoDTO;
	private OrgDbManager orgDbManager;
	private List<OrgInfoDTO> orgInfoDTOs;
	private UserInfoJoinDetailView userInfoJoinDetailView;
	/**
	 * Selects the success payload: nickName and userTel send passportInfoDTO, while email,
	 * department and sex send passportInfoDetailBO. Null or any other value leaves obj null.
	 */
	private String fields;
	
	/**
	 * Placeholder DTOs are created up front so handleDb can still save and read them when a reply
	 * lacks user data.
	 */
	public QueryUserInfoByPassportGid(Context context){
		orgDbManager=new OrgDbManager(context);
		orgInfoDTO=new OrgInfoDTO();
		userInfoJoinDetailView=new UserInfoJoinDetailView();
		passportInfoDTO=new PassportInfoDTO();
		passportInfoDbManager=new PassportInfoDbManager(context);
		passportDetailDbManager=new PassportDetailDbManager(context);
		passportInfoDetailBO=new PassportInfoDetailBO();
	}
	
	public QueryUserInfoByPassportGid(Context context,String fields){
		this.fields=fields;
		orgDbManager=new OrgDbManager(context);
		orgInfoDTO=new OrgInfoDTO();
		userInfoJoinDetailView=new UserInfoJoinDetailView();
		passportInfoDTO=new PassportInfoDTO();
		passportInfoDbManager=new PassportInfoDbManager(context);
		passportDetailDbManager=new PassportDetailDbManager(context);
		passportInfoDetailBO=new PassportInfoDetailBO();
	}
	
	/**
	 * params is not cleared, so values from earlier calls on this instance remain in the map.
	 */
	public void addCommnet(String passportGid,Handler handler){
		params.put("passportGid", passportGid);
		doPost(params,"com.cloud.bizinterface.service.IUserService.queryUserInfoByPassportGid(passportGid)", handler);
	}
	
	@Override
	public void onSuccessResult(String result, Handler handler) {
		handleMsg(result,handler);
	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		sendErrorMessage(handler);
	}
	
	
	public void handleMsg(String result,Handler handler){
		JSONObject jsonObject=JSON.parseObject(result);
		Object resultObj=jsonObject.get("result");
		Object resultStatus=jsonObject.get("status");
		// The cast needs status to be present and an Integer; a missing status fails on unboxing.
		if((Integer)resultStatus==1){
			if(resultObj!=null){
				handleDb(resultObj);
				sendMessage(handler);
			}else{
				sendErrorMessage(handler);
			}
		}else{
			sendErrorMessage(handler);
		}
	}
	
	public void handleDb(Object resultObj){
		// result must be a JSON object for these casts to succeed.
		Object orginfo=((JSONObject)resultObj).get("orgInfoDTOList");
		Object userinfoDetail=((JSONObject)resultObj).get("passportInfoDetailDTO");
		Object userinfo=((JSONObject)resultObj).get("passportInfoDTO");
		Object userCardCode=((JSONObject)resultObj).get("userCardCodeDTO");  //查询用户的一卡通
		if(orginfo!=null){
			// The list is replaced only when the reply has organizations; otherwise the list from
			// an earlier reply on this instance, or null, is used below.
			orgInfoDTOs=JSONArray.parseArray(orginfo.toString(),OrgInfoDTO.class);
			for (OrgInfoDTO orgInfoDTO : orgInfoDTOs) {
				orgDbManager.saveOrUpdate(orgInfoDTO);
			}
		}
		// User info and detail are replaced only when both are present. Otherwise the earlier or
		// empty objects are saved again below. The school name comes from the first organization,
		// and is set only when an organization is present.
		if(userinfo!=null&&userinfoDetail!=null){
			passportInfoDTO=JSONObject.parseObject(userinfo.toString(),PassportInfoDTO.class);
			passportInfoDetailBO=JSONObject.parseObject(userinfoDetail.toString(),PassportInfoDetailBO.class);
			if(orgInfoDTOs!=null&&!orgInfoDTOs.isEmpty()){
				passportInfoDetailBO.setSchoolName(orgInfoDTOs.get(0).getOrgName());
			}
			if(userCardCode!=null){
				UserCardCodeDTO userCardCodeDTO=((JSONObject)userCardCode).toJavaObject(UserCardCodeDTO.class);
				// The card code is copied before passportInfoDTO is saved, so the stored row
				// includes it.
				passportInfoDTO.setCardCode(userCardCodeDTO.getCardCode());
				passportInfoDTO.setUserCardCodeDTO(passportInfoDbManager.db, userCardCodeDTO);
			}
		}
		userInfoJoinDetailView.setPassportInfoDetailBO(passportInfoDetailBO);
		userInfoJoinDetailView.setPassportInfoDTO(passportInfoDTO);
		userInfoJoinDetailView.setOrgInfoDTOs(orgInfoDTOs);
		passportInfoDbManager.saveOrUpdate(passportInfoDTO);
		passportDetailDbManager.saveOrUpdate(passportInfoDetailBO);
		// The nickname comes from whichever passportInfoDTO was just saved, which is the
		// constructor's placeholder if no reply has carried user data.
		SPUtils.put("nickName", passportInfoDTO.getNickName());
	}
	
	/**
	 * The handler receives what 2 and arg1 1 with the text in obj.
	 */
	public void sendErrorMessage(Handler handler){
		Message msg=new Message();
		msg.what=2;
		msg.arg1=1;
		Bundle bundle=new Bundle();
		bundle.putString("returnMsg", "操作失败");
		msg.obj=bundle.getString("returnMsg");
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
	
	public void sendMessage(Handler handler){
		Message msg=new Message();
		// arg1 is 1 on both success and error messages, so handlers tell them apart only by what.
		msg.what=1;
		msg.arg1=1;
		if(!TextUtils.isEmpty(fields)){
			// For example, fields "email" puts passportInfoDetailBO in obj, and fields "userTel"
			// puts passportInfoDTO.
			if(fields.equals("nickName")){
				msg.obj=passportInfoDTO;
			}else if(fields.equals("userTel")){
				msg.obj=passportInfoDTO;
			}else if(fields.equals("email")){
				msg.obj=passportInfoDetailBO;
			}else if(fields.equals("department")){
				msg.obj=passportInfoDetailBO;
			}else if(fields.equals("sex")){
				msg.obj=passportInfoDetailBO;
			}
		}
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
}
