/*
 * Fetches the details of a single reading room by its gid and sends one Message tagged what =
 * R.string.room_details to the Handler. On success arg1 is 1 with a ReadingRoomDetail in obj;
 * otherwise arg1 is 2 with the fixed failure text.
 */
package com.privemex.main.openingHours.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.R;
import com.privemex.http.HttpRequestHelper;
import com.privemex.main.openingHours.bean.ReadingRoomDetail;

public class QueryReadingRoomByGid extends HttpRequestHelper {



    public void addCommnet(String gid,Handler handler){
        params.put("gid",gid);

        doPost(params,"com.cloud.bizinterface.service.IReadingRoomDetailService.queryReadingRoomByGid(RequestParameterMap)",handler);
    }



    @Override
    public void onSuccessResult(String result, Handler handler) {
        Message mesg=Message.obtain();
        mesg.what= R.string.room_details;

        JSONObject jsonObject= JSON.parseObject(result);

        Integer status=jsonObject.getInteger("status");
        // Only status 1 with a non-empty result object counts as success. A missing status, any
        // other status or an empty object all fall through to the failure message below, and the
        // server's own text is not used.
        if (status!=null&&status==1){
            JSONObject  resultObject=jsonObject.getJSONObject("result");
            if (resultObject!=null&&resultObject.size()>0){
                ReadingRoomDetail readingRoomDetail=JSON.parseObject(resultObject.toString(),ReadingRoomDetail.class);
                mesg.obj=readingRoomDetail;
                mesg.arg1=1;
                handler.sendMessage(mesg);
                return;
            }
        }
        mesg.arg1=2;
        mesg.obj="操作失败";
        handler.sendMessage(mesg);
    }

    @Override
    public void onErrorResult(Throwable throwable, boolean isOnCallback, Handler handler) {
        Message mesg=Message.obtain();
        mesg.what= R.string.room_details;
        mesg.arg1=2;
        mesg.obj="操作失败";
        handler.sendMessage(mesg);
    }
}
