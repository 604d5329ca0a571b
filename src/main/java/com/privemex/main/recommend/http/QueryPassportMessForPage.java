/*
 * Counts a receiver's messages with a given status and posts the count as arg1 under the what the
 * caller chose. Only a reply with status 1 gives a count; other statuses and request errors give
 * arg1 0.
 */
package com.privemex.main.recommend.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

/**
 * @Description 类的描述：    查询消息数量
 */
public class QueryPassportMessForPage extends HttpRequestHelper {
    /**
     * Set on each call and read by the callbacks, so overlapping calls on one instance share the
     * latest value.
     */
    int what;

    public void addCommnet(int what, String receiverGid, int status, Handler handler) {
        this.what = what;
        params.put("receiverGid", receiverGid);
        params.put("status", status);
        doPost(params, "com.cloud.bizinterface.service.IPassportMessageService.queryPassportMessForPage(paramMap)", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        JSONObject jobj = JSON.parseObject(result);
        if (jobj.getInteger("status") == 1) {
            JSONArray jsonArray = jobj.getJSONArray("data");
            // The count is the size of the returned data array; for example, three entries give
            // arg1 3.
            msg.arg1 = jsonArray.size();
        } else {
            msg.arg1 = 0;
        }
        handler.sendMessage(msg);
    }

    @Override
    public void onErrorResult(Throwable throwable, boolean b, Handler handler) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }
}
