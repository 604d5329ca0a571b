/*
 * Requests one page of reading rooms on a given floor and reports back through a Map carried in
 * the Message. The caller picks the Message what code, which is stored in a field so each reply
 * this class sends is tagged the same way. On success obj is a Map whose STATUS is 1, with a
 * ReadingRoomDetail list under "data". Otherwise STATUS is 2 and MSG holds the failure text.
 */
package com.privemex.main.openingHours.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.privemex.http.HttpRequestHelper;
import com.privemex.main.openingHours.bean.ReadingRoomDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryReadingRoomByFloor extends HttpRequestHelper {

    private int what;

    public void addCommnet(String orgGid, Integer floor, Integer currentPage, Integer pageSize,int what, Handler handler) {
        this.what=what;
        // Cleared first so that a parameter passed on an earlier call but null now, such as floor,
        // is not sent again. Null arguments are simply left out of the request.
        params.clear();
        if (orgGid != null) {
            params.put("orgGid", orgGid);
        }
        if (floor != null) {
            params.put("floor", floor);
        }
        if (currentPage != null) {
            params.put("currentPage", currentPage);
        }
        if (pageSize != null) {
            params.put("pageSize", pageSize);
        }
        setIsbooleanDelWith(true);
        doPost(params, "com.cloud.bizinterface.service.IReadingRoomDetailService.queryReadingRoomByFloor(RequestParameterMap)", handler);
    }


    @Override
    public void onSuccessResult(String result, Handler handler) {

    }


    @Override
    public void onErrorResult(Throwable throwable, boolean isOnCallback, Handler handler) {
        Map<String,Object> map=new HashMap<>();
        map.put(MSG,"操作失败");
        map.put(STATUS,2);
        Message mesg=Message.obtain();
        mesg.what=what;
        mesg.obj=map;
        handler.sendMessage(mesg);
    }

    @Override
    public void onSuccessResult(Map map, Handler handler) {
        Message mesg=Message.obtain();
        mesg.what=what;
        Integer status=(Integer) map.get(STATUS);
        // Success needs status 1 and a non-empty RESULTOBJ array. The incoming map is reused, so
        // its other keys reach the Handler too. Status 1 with an empty array falls through and is
        // rewritten to status 2.
        if (status==1&&map.get(RESULTOBJ)!=null){
            JSONArray rsultData=(JSONArray) map.get(RESULTOBJ);
            if (rsultData.size()>0){
                List<ReadingRoomDetail> readingRoomDetails=JSON.parseArray(rsultData.toString(), ReadingRoomDetail.class);
                map.put("data",readingRoomDetails);
                mesg.obj=map;
                handler.sendMessage(mesg);
                return;
            }
        }
        map.put(STATUS,2);
        map.put(MSG,"操作失败");
        mesg.obj=map;
        handler.sendMessage(mesg);
    }

    @Override
    public void onSuccessErrorResult(Map map, Handler handler) {
        Message mesg=Message.obtain();
        map.put(MSG,"操作失败");
        map.put(STATUS,2);
        mesg.what=what;
        mesg.obj=map;
        handler.sendMessage(mesg);
    }
}
