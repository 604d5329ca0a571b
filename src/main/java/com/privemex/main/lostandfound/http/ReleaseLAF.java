/*
 * Publishes a new lost-and-found notice for the stored organization and user, then reports to a
 * Handler. Success posts the server's status, and a failed request posts status 2. Both messages
 * use the layout id R.layout.activity_release_laf as their what value, which the receiving screen
 * can match on.
 */
package com.privemex.main.lostandfound.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.R;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.SPUtils;

public class ReleaseLAF extends HttpRequestHelper {

    /**
     * 提交
     */
    public void commit(String address, String describe, String noticeType, String picUrl, String tel, String updateTime, String property, Handler handler) {
        // No gid or status goes into this map, because the notice is created through the add
        // method rather than the update method used for edits.
        params.clear();
        params.put("orgGid", (String)SPUtils.get("orgGid",""));
        params.put("passportGid", (String)SPUtils.get("passportGid",""));
        params.put("address", address);
        params.put("describe", describe);
        params.put("noticeType", noticeType); // 0招领 1认领
        params.put("picUrl", picUrl);
        params.put("tel", tel);
        params.put("updateTime", updateTime); // 更新时间
        params.put("property", property); // 财物简介
        doPost(params, "com.cloud.bizinterface.service.ILostGoodsService.addLostGoodsNotice(RequestParameterMap)",handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        if (handler != null) {
            JSONObject object = JSON.parseObject(result);
            int status = object.getInteger("status");
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("status", status);
            message.what = R.layout.activity_release_laf;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        Message msg = Message.obtain();
        // Same what as the success message, so both outcomes carry one tag and differ only in
        // status.
        msg.what = R.layout.activity_release_laf;
        Bundle b = new Bundle();
        b.putInt("status",2);
        msg.setData(b);
        handler.sendMessage(msg);
    }
}
