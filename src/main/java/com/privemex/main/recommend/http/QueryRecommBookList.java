/*
 * Fetches the book list types for the list home view, sending listType 0, and reports through the
 * Handler with what 4. The Bundle carries status 1 with the data array as a JSON string under
 * "result". Otherwise it carries status 2: the server status was not 1, the array was missing or
 * empty, or the request failed. The Bundle keys and the what value match QueryBookListDetail.
 */
package com.privemex.main.recommend.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

/**
 * @Description 类的描述：    书单首页
 */
public class QueryRecommBookList extends HttpRequestHelper {

    public void query(Handler handler) {
        params.clear();
        // Cleared first so only this fixed listType filter is sent.
        params.put("listType", 0);
        doPost(params, "com.cloud.bizinterface.service.IBookListTypeService.queryBookListType(paramMap)", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 4;
            Bundle b = new Bundle();
            msg.setData(b);
            JSONObject jb = JSON.parseObject(result);

            int status = jb.getInteger("status");

            if (status == 1) {
                JSONObject jsonObject = jb.getJSONObject("result");
                // The array sits under result.data here, one level deeper than in the hot, high
                // and star queries, which read it directly from result.
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                if (jsonArray == null || jsonArray.size() == 0) {
                    b.putInt("status", 2);
                } else {
                    b.putString("result", jsonArray.toJSONString());
                    b.putInt("status", 1);
                }
            } else {
                b.putInt("status", 2);
            }
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onErrorResult(Throwable throwable, boolean b, Handler handler) {
        if (handler != null) {

            Message msg = Message.obtain();
            msg.what = 4;
            Bundle b1 = new Bundle();
            msg.setData(b1);
            b1.putInt("status", 2);
            handler.sendMessage(msg);
        }
    }
}
