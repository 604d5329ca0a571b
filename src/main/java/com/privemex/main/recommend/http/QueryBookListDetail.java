/*
 * Loads the book lists that belong to one list type, identified by its GID, and reports through
 * the Handler with what 4. The result sits in the message's Bundle. Status 1 comes with the data
 * array as a JSON string under "result". Status 2 means the server status was not 1, the array was
 * missing or empty, or the request failed.
 */
package com.privemex.main.recommend.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

public class QueryBookListDetail extends HttpRequestHelper {

    // 查询书单类型对应的书单;条件: listTypeGid-书单类型的GID
    public void query(String gid, Handler handler) {
        // Cleared first so keys from an earlier query on this instance are not sent again.
        params.clear();

        params.put("listTypeGid", gid);


        doPost(params, "com.cloud.bizinterface.service.IBookListTypeService.queryBookListDetailByGid(paramMap)", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 4;
            Bundle b = new Bundle();
            // The Bundle is attached before it is filled; it is the same object, so the later puts
            // still reach the message.
            msg.setData(b);
            JSONObject jb = JSON.parseObject(result);

            int status = jb.getInteger("status");

            if (status == 1) {
                JSONObject jsonObject = jb.getJSONObject("result");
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
