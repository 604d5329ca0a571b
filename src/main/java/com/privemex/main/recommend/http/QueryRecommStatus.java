/*
 * Asks the recommend service whether the record given by bibGid may be recommended for a passport
 * within an org. The answer reaches the Handler as a Boolean in message.obj with what 0.
 */
package com.privemex.main.recommend.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

/**
 * 查询账户否能被推荐
 *
 */
public class QueryRecommStatus extends HttpRequestHelper {
    /**
     * @param bibGid
     * @param passportGid
     * @param handler
     *            返回boolean
     */
    public void query(String bibGid, String passportGid, String orgGid, final Handler handler) {
        // Cleared first so that keys left from an earlier request on the same instance are not
        // sent again.
        params.clear();
        params.put("bibGid", bibGid);
        params.put("passportGid", passportGid);
        params.put("orgGid", orgGid);
        doPost(params, "com.cloud.bizinterface.service.IReaderRecommendService.isAllowRecommendForExistRecord(paramMap)", handler);
    }

    // handler:What:0,obj:boolean
    @Override
    public void onSuccessResult(String result, Handler handler) {
        // With no Handler the reply is not parsed and no message is sent.
        if (handler != null) {
            JSONObject jsonObject = JSON.parseObject(result);
            int status = jsonObject.getInteger("status");
            Message message = Message.obtain();
            message.what = 0;
            // Only status 1 passes on the server's own "result" value; any other status reports
            // false.
            if (status == 1) {
                message.obj = jsonObject.getBoolean("result");
            } else {
                message.obj = false;
            }
            handler.sendMessage(message);
        }
    }

    /**
     * A transport failure sends the same what 0 with false, so the receiver sees it exactly as a
     * refusal.
     */
    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = false;
            handler.sendMessage(message);
        }
    }
}
