/*
 * Requests the Douban rating of a book by ISBN and sends the average score to the Handler under
 * what 1, as a String in msg.obj. Errors and replies without a rating also send what 1, but with
 * obj null, so the receiver must handle a missing score.
 */
package com.privemex.main.recommend.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

/**
 * @Description 类的描述：    查询豆瓣评分
 */
public class QueryRecommDouban extends HttpRequestHelper {

    public void query(String isbn, Handler handler) {
        // A null ISBN reports failure at once, without touching params or the server.
        if (isbn == null) {
            onErrorResult(null, false, handler);
            return;
        }

        params.clear();
        params.put("isbn", isbn);
        doPost(params, "com.cloud.bizinterface.service.IBookService.getDoubanBookGradeByIsbn(RequestParameterMap)", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            JSONObject jb = JSON.parseObject(result);
            // Only rating.average is used; for example, {"rating":{"average":"8.5"}} sends "8.5".
            if (jb.containsKey("rating")) {
                JSONObject jsonObject = jb.getJSONObject("rating");
                String compare = jsonObject.getString("average");
                msg.obj = compare;
            }
            handler.sendMessage(msg);
        }


    }

    @Override
    public void onErrorResult(Throwable throwable, boolean b, Handler handler) {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }

    }
}
