/*
 * Fetches the user recommendation records for an organisation and reports through the Handler with
 * what 3. The Bundle holds status 1 and the result array as a JSON string under "result" when the
 * server status is 1 and the array has entries. In every other case, request errors included, it
 * holds only status 2, so receivers should read status before result.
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
 * @Description 类的描述：    查询用户推荐记录
 */
public class QueryRecommStar extends HttpRequestHelper {

    public void query(String orgGid, Handler handler) {
        // Cleared first so only the organisation GID from this call is sent.
        params.clear();
        params.put("orgGid", orgGid);
        doPost(params, "com.cloud.bizinterface.service.IReaderRecommendService.queryUserRecommendRecStar(paramMap)", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 3;
            Bundle b = new Bundle();
            msg.setData(b);
            JSONObject jb = JSON.parseObject(result);

            int status = jb.getInteger("status");

            if (status == 1) {
                // The array is read directly from result, as in the hot and high queries; null or
                // empty gives status 2.
                JSONArray jsonArray = jb.getJSONArray("result");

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
            msg.what = 3;
            Bundle b1 = new Bundle();
            msg.setData(b1);
            b1.putInt("status", 2);
            handler.sendMessage(msg);
        }
    }
}
