/*
 * Posts an organization gid to the remote custom-type query and mirrors the reply into the local
 * database. When the reply has status 1 and a non-empty result array, each parsed OrgCustomTypeDTO
 * is saved and the handler gets message 0. Any other reply, and any transport error, sends message
 * 1. With a null handler nothing is parsed, stored or sent.
 */
package com.privemex.http.imp;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.bean.OrgCustomTypeDTO;
import com.privemex.datebase.OrgCustomTypeDbManager;
import com.privemex.http.HttpRequestHelper;

import java.util.List;

import org.xutils.x;

/**
 * 查询本单位自定义类型
 */
public class QueryOrgCustomTypeByOrgGid extends HttpRequestHelper {

	public QueryOrgCustomTypeByOrgGid(){
	}
	
	public void quertOrgs(String orgGid,Handler handler){
		// Clearing first keeps keys from an earlier call on this instance out of the posted
		// parameters.
		params.clear();
		params.put("orgGid", orgGid);
		doPost(params,"com.cloud.bizinterface.service.IOrgService.queryOrgCustomTypeByOrgGid(orgGid)", handler);
	}
	
	@Override
	public void onSuccessResult(String result, Handler handler) {
		if(handler!=null){
			JSONObject jsonObject = JSON.parseObject(result);
			int status=jsonObject.getInteger("status");
			String returnMsg = jsonObject.getString("returnMsg");
			JSONArray jsonArray=jsonObject.getJSONArray("result");
			OrgCustomTypeDbManager orgCustomTypeDbManager=new OrgCustomTypeDbManager(x.app());
			// An empty or missing array counts as failure, so a status 1 reply with no types still
			// sends 1.
			if(status==1 && jsonArray!=null && jsonArray.size()>0){
				List<OrgCustomTypeDTO> orgCustomTypeDTOs= JSON.parseArray(jsonArray.toString(), OrgCustomTypeDTO.class);
				for (int i = 0; i < orgCustomTypeDTOs.size(); i++) {
					orgCustomTypeDbManager.saveOrUpdate(orgCustomTypeDTOs.get(i));
				}
				handler.sendEmptyMessage(0);
			}else{
				handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		if(handler!=null){
			handler.sendEmptyMessage(1);
		}
	}

}
