/*
 * Loads one lost-and-found notice by its gid and posts status, returnMsg and the result object to
 * the caller's Handler. The result object is re-serialized to a JSON string before it is posted.
 * On a failed request the Handler receives status 2 with a fixed failure text instead.
 */
package com.privemex.main.lostandfound.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

public class QueryDetailLAF extends HttpRequestHelper{
    public void queryDetail(String noticeGid, Handler handler) {
        params.clear();
        // The key here is noticeGid, not the gid key that the edit and delete requests use.
        params.put("noticeGid", noticeGid);
        doPost(params, "com.cloud.bizinterface.service.ILostGoodsService.queryLostGoodsNoticeDetailByGid(String)", handler);
    }


    @Override
    public void onSuccessResult(String result, Handler handler) {
        if (handler != null) {
            JSONObject object = JSON.parseObject(result);
            int status = object.getInteger("status");
            String returnMsg = object.getString("returnMsg");
            JSONObject resultObj = object.getJSONObject("result");
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("status", status);
            bundle.putString("returnMsg", returnMsg);
            // A Bundle carries strings, not fastjson objects, so the result goes back into text
            // for the receiver to parse again.
            bundle.putString("result", resultObj.toJSONString());
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        if (handler != null) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("status", 2); // 失败
            bundle.putString("returnMsg", "操作失败");
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

}
