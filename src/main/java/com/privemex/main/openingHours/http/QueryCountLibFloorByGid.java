/*
 * Posts an organisation gid to the remote queryCountLibFloorByGid service and turns the JSON reply
 * into one Android Message for the caller's Handler. Each outcome, success or error, is tagged
 * what = R.string.opening_time. arg1 is 1 with a List of ReadingRoomDetail in obj, or 2 with a
 * text message in obj.
 */
package com.privemex.main.openingHours.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.R;
import com.privemex.http.HttpRequestHelper;
import com.privemex.main.openingHours.bean.ReadingRoomDetail;

import java.util.List;

public class QueryCountLibFloorByGid extends HttpRequestHelper {

    
    public void addCommnet(String orgGid,Handler handler){
        // params is inherited and is not cleared here, so keys left by an earlier call on the same
        // instance are sent again.
        params.put("orgGid", orgGid);
        doPost(params,"com.cloud.bizinterface.service.IReadingRoomDetailService.queryCountLibFloorByGid(RequestParameterMap)",handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        Message mesg=Message.obtain();
        mesg.what= R.string.opening_time;
        JSONObject jsonObject= JSON.parseObject(result);
        Integer status=jsonObject.getInteger("status");
        // A reply without status yields arg1 2 and the fixed failure text, as does status 1 with
        // an absent or empty result array. Any other status passes the server's returnMsg through;
        // for example, status 0 sends that message as obj.
        if (status!=null){
            if (status.intValue()==1){
                JSONArray resultArray=jsonObject.getJSONArray("result");
                if (resultArray!=null&&resultArray.size()>0){
                    List<ReadingRoomDetail> readingRoomDetails=JSON.parseArray(resultArray.toString(), ReadingRoomDetail.class);
                    mesg.obj=readingRoomDetails;
                    mesg.arg1=1;
                }else {
                    mesg.obj="操作失败";
                    mesg.arg1=2;
                }
            }else {
                String resultMsg=jsonObject.getString("returnMsg");
                mesg.obj=resultMsg;
                mesg.arg1=2;
            }
        }else {
            mesg.obj="操作失败";
            mesg.arg1=2;
        }
        handler.sendMessage(mesg);
    }

    @Override
    public void onErrorResult(Throwable throwable, boolean isOnCallback, Handler handler) {
        Message mesg=Message.obtain();
        mesg.what= R.string.opening_time;
        mesg.obj="操作失败";
        mesg.arg1=2;
        handler.sendMessage(mesg);
    }
}
