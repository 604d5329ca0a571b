/*
 * Asks the service whether the book given by isbn may be recommended for purchase by a passport in
 * an org. It reports to the Handler with what 0 and a Bundle holding a boolean "result" and a
 * "returnMsg" text. A non-1 status and a transport error both give false with the same fixed
 * failure text.
 */
package com.privemex.main.recommend.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

/**
 * 推荐帐号能否购买某书籍
 *
 */
public class RecommendForNotExistRecord extends HttpRequestHelper {
    public void addComment(String isbn, String passportGid, String orgGid, final Handler handler) {
        // Cleared so that keys from an earlier request on this instance are not sent.
        params.clear();
        params.put("isbn", isbn);
        params.put("passportGid", passportGid);
        params.put("orgGid", orgGid);
        doPost(params, "com.cloud.bizinterface.service.IReaderRecommendService.isAllowRecommendForNotExistRecord(paramMap)", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        JSONObject jsonObject = JSON.parseObject(result);
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        message.setData(bundle);
        message.what = 0;
        if (jsonObject.getInteger("status") == 1) {
            // getBooleanValue yields a primitive, false when the key is absent. The server's
            // returnMsg is passed on only when status is 1.
            bundle.putBoolean("result", jsonObject.getBooleanValue("result"));
            bundle.putString("returnMsg", jsonObject.getString("returnMsg"));
        } else {
            bundle.putBoolean("result", false);
            bundle.putString("returnMsg", "荐购失败");
        }
        handler.sendMessage(message);
    }

    /**
     * Builds the same Bundle shape as a refused reply, so the receiver handles failure and refusal
     * through one path.
     */
    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        Message message = Message.obtain();
        message.what = 0;
        Bundle bundle = new Bundle();
        bundle.putBoolean("result", false);
        bundle.putString("returnMsg", "荐购失败");
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
