/*
 * Requests the user read-ranking from the rank service with optional organization, date-range and
 * count filters, and relays the answer to a Handler. A reply is sent as what 1 with the parsed
 * status and, for status 1, the result array as a JSON string. A failed request is sent as what 0
 * with status 2 and nothing else.
 */
package com.privemex.main.rankinglist.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

public class QueryScholarRank extends HttpRequestHelper {


    public void addCommnet(String orgGid, String startDate, String endDate,
            Integer phcount, Handler handler) {
        // Arguments passed as null are left out entirely; clearing first keeps filters from an
        // earlier call on the same object out of this request.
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
        doPost(params, "com.cloud.bizinterface.service.IReadRankService.queryUserReadRank(RequestParameterMap)", handler);
    }

/**
 * 网络成功返回本地方法
 */
@Override
public void onSuccessResult(String resultStr, Handler handler) {
    if (handler != null) {

        JSONObject json = JSON.parseObject(resultStr);
        Message msg = Message.obtain();
        msg.what = 1;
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
