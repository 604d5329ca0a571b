/*
 * Loads one page of new book entries and reports through the Handler with what 0. The requested
 * page number is kept in a field and compared with the page the reply names. A reply for any other
 * page is reported like an empty one, with Bundle status 2 and no result. A matching, non-empty
 * page gives status 1 with the data array as a JSON string.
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
 * @Description 类的描述：    查询新书
 */
public class QueryRecommNew extends HttpRequestHelper {

    /**
     * Page of the latest query. Calling query again before a reply arrives makes the older reply
     * fail the page check.
     */
    private int currentPage;

    public void query(int currentPage, Handler handler) {
        params.clear();
        this.currentPage = currentPage;
        // Sent as a String, so page 3 goes out as "3".
        params.put("currentPage", currentPage + "");

        doPost(params, "com.cloud.bizinterface.service.ICIPBookService.queryCIPBookInfo(RequestParameterMap)", handler);

    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 0;
            Bundle b = new Bundle();
            msg.setData(b);
            JSONObject jb = JSON.parseObject(result);

            int status = jb.getInteger("status");

            if (status == 1) {
                JSONObject jsonObject = jb.getJSONObject("result");
                // For example, after query(3) a reply with currentPage 2 gives status 2, while one
                // with currentPage 3 and entries gives status 1.
                int currPage = jsonObject.getInteger("currentPage");
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // 只接受与当前请求页一致的结果
                if (currPage != currentPage || jsonArray == null || jsonArray.size() == 0) {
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
            msg.what = 0;
            Bundle data = new Bundle();
            data.putInt("status", 2);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
