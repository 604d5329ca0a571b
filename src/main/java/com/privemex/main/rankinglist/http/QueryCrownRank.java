/*
 * Builds a request for the book read-ranking service from optional organization, date-range and
 * count filters, then posts it through the inherited helper together with a caller-supplied
 * Handler. The reply is turned into an Android Message whose Bundle carries the status and, on
 * status 1, the result array as JSON text. Both reply paths send what 0, so the receiver tells
 * success from failure by status alone.
 */
package com.privemex.main.rankinglist.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

public class QueryCrownRank extends HttpRequestHelper {


    public void addCommnet(String orgGid, String startDate, String endDate,
            Integer phcount, Handler handler) {
        // params is inherited and reused across calls, so it is cleared first; any null argument
        // is left out of the request instead of being sent as null.
        params.clear();
        if (orgGid != null){
            params.put("orgGid", orgGid);
        }
        if (startDate != null){
            params.put("startDate", startDate);
        }
        if (endDate != null){
            params.put("endDate", endDate);
        }
        if (phcount != null){
            params.put("phcount", phcount);
        }
        doPost(params, "com.cloud.bizinterface.service.IReadRankService.queryBookReadRank(RequestParameterMap)", handler);
    }

/**
 * 网络成功返回本地方法
 *
 * @param resultStr
 * @param handler
 */
@Override
public void onSuccessResult(String resultStr, Handler handler) {
    if (handler != null) {

        JSONObject json = JSON.parseObject(resultStr);
        Message msg = Message.obtain();
        msg.what = 0;
        Bundle bundle = new Bundle();
        int status = json.getInteger("status");
        bundle.putInt("status", status);
        if(status == 1) {
            String result = json.getJSONArray("result").toString();
            bundle.putString("result", result);
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

}


    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putInt("status", 2);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

    }

}
