/*
 * Asks the server for libraries near a latitude and longitude and answers with a Message of what
 * 9. Its Bundle carries status, returnMsg and, on success, the result array as a JSON string. A
 * transport failure sends the same shape with status 2 and a fixed error text, so the receiver can
 * branch on status alone. Both callbacks do nothing when the handler is null.
 */
package com.privemex.http.imp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

/**
 * 根据经纬度获得附近的图书馆
 */
public class FindNearbyLibs extends HttpRequestHelper {
    public FindNearbyLibs() {
    }

    public void addCommnet(double lat, double lon, final Handler handler) {
        params.put("lat", lat);
        params.put("lon", lon);

        doPost(params,
                "com.cloud.bizinterface.service.IOrgService.findNearbyLibs(lat,lon)", handler);

    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        if (handler != null) {
            JSONObject obj = JSON.parseObject(result);
            int status = obj.getInteger("status");
            String msg = obj.getString("returnMsg");

            Message mh = Message.obtain();
            mh.what = 9;

            Bundle b = new Bundle();
            b.putInt("status", status);
            b.putString("returnMsg", msg);

            // result is put in the Bundle only for status 1, so readers must check status before
            // reading it.
            if (status == 1) {
                JSONArray jsonArray = obj.getJSONArray("result");
                b.putString("result", jsonArray.toJSONString());
            }

            mh.setData(b);
            handler.sendMessage(mh);
        }
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        if (handler != null) {
            Message mh = Message.obtain();
            mh.what = 9;

            Bundle b = new Bundle();
            b.putInt("status", 2);
            b.putString("returnMsg", "操作失败");

            mh.setData(b);
            handler.sendMessage(mh);
        }
    }


}
