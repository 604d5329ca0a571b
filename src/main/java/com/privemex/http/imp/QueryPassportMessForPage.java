/*
 * Requests one page of messages for a receiver gid. On status 1 the handler gets what 1, with the
 * parsed PassportMessage list in obj and the current and total page in arg1 and arg2. Any other
 * status, and any transport error, sends what 2 with a text in obj.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.bean.PassportMessage;
import com.privemex.http.HttpRequestHelper;

import java.util.List;

/**
 * 文件名：QueryPassportMessForPage 
 * 描述：获取消息分页数据
 *
 */
public class QueryPassportMessForPage extends HttpRequestHelper {
	
	public void addcomment(int pageSize,int currentPage,String passportGid,Handler handler){
		params.put("pageSize", pageSize);
		params.put("currentPage", currentPage);
		// The passport gid is sent under the key receiverGid, not passportGid.
		params.put("receiverGid",passportGid);
		doPost(params,"com.cloud.bizinterface.service.IPassportMessageService.queryPassportMessForPage(paramMap)", handler);
	}
	
	@Override
	public void onSuccessResult(String result, Handler handler) {
		
		JSONObject jsonObject=JSON.parseObject(result);
		// Status is read through its string form, so it must be present and numeric or parsing
		// throws.
		if(Integer.parseInt(jsonObject.get("status").toString())==1){   //1代表返回数据成功
			JSONObject mjson=(JSONObject)jsonObject.get("result");
			// The casts need both page values to be JSON integers; page 3 of 10 gives arg1 3 and
			// arg2 10.
			int currentPage=(int) mjson.get("currentPage");
			int totalPage=(int) mjson.get("totalPage");
			List<PassportMessage> list=JSONArray.parseArray(mjson.get("data").toString(),PassportMessage.class);
			Message msg=new Message();
			msg.obj=list;
			msg.arg1=currentPage;
			msg.arg2=totalPage;
			msg.what=1;
			handler.sendMessage(msg);
		}else{
			Message msg=new Message();
			msg.obj=jsonObject.get("returnMsg");
			msg.what=2;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void onErrorResult(Throwable ex,
			boolean isOnCallback, Handler handler) {
		Message msg=new Message();
		msg.what=2;
		msg.obj="操作失败";
		handler.sendMessage(msg);
	}

}
