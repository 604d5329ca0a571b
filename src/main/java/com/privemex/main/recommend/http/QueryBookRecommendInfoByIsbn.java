/*
 * Looks up how many recommendations a book has, by book GID and the organisation GID stored in
 * preferences. The count is sent to the Handler as msg.obj under what 2. A failed request, a
 * status other than 1 or a missing field yields 0.
 */
package com.privemex.main.recommend.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.SPUtils;

/**
 * @Description 类的描述：    智能推荐
 */
public class QueryBookRecommendInfoByIsbn extends HttpRequestHelper {
    public void addComment(String bookGid, Handler handler) {
        //查询图书推荐信息;条件: bookGid-智能推荐图书GID
        //orgGid-机构GID
        params.put("bookGid", bookGid);
        // Read from preferences at call time; an empty string is sent when no organisation is
        // saved.
        params.put("orgGid", SPUtils.get("orgGid", ""));
        doPost(params, "com.cloud.bizinterface.service.IReaderRecommendService.queryBookRecommendInfoByIsbn(paramMap)", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        JSONObject jb = JSON.parseObject(result);
        Message msg = new Message();
        msg.what = 2;
        int status = jb.getInteger("status");
        // Stays 0 unless status is 1 and result holds recommCount. For example,
        // {"status":1,"result":{"recommCount":5}} sends 5, while status 0 sends 0.
        int recommCount = 0;
        if (status == 1) {
            JSONObject jo = jb.getJSONObject("result");
            if (jo != null) {
                if (jo.containsKey("recommCount")) {
                    recommCount = jo.getInteger("recommCount");
                }
            }

        }

        msg.obj = recommCount;
        handler.sendMessage(msg);


    }


    @Override
    public void onErrorResult(Throwable throwable, boolean b, Handler handler) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = 0;
        handler.sendMessage(msg);

    }
}
