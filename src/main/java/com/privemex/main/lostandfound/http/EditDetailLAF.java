/*
 * Sends edits and deletions of a lost-and-found notice to the same server update method and
 * reports the outcome to a caller's Handler. edit and delete fill the inherited params map and
 * record in MSG_WHAT which of the two was sent. The success and error callbacks then post a
 * Message tagged with that value, carrying a "status" int in its Bundle. Deleting is not a
 * separate server call: it is an update that sets status to "1".
 */
package com.privemex.main.lostandfound.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.SPUtils;

public class EditDetailLAF extends HttpRequestHelper{
    public static final int DELETE =  0x0a;
    public static final int UPDATE =  0x0b;
    /**
     * Kind of the latest request started on this instance, UPDATE or DELETE. Both callbacks copy
     * it into Message.what, so the receiver can tell a delete reply from an edit reply.
     */
    private int MSG_WHAT;

    /**
     * 修改
     */
    public void edit(String noticeGid, String address, String describe, String noticeType, String picUrl, String tel, String updateTime, String property, Handler handler) {
        // params is reused between requests, so clearing it keeps fields from an earlier request
        // from being sent again with this one.
        params.clear();
        MSG_WHAT = UPDATE;
        params.put("gid", noticeGid);
        params.put("status", "0"); // 0正常 1删除
        params.put("orgGid", (String)SPUtils.get("orgGid",""));
        params.put("passportGid", (String)SPUtils.get("passportGid",""));
        params.put("address", address);
        params.put("describe", describe);
        params.put("noticeType", noticeType); // 0招领 1认领
        params.put("picUrl", picUrl);
        params.put("tel", tel);
        params.put("updateTime", updateTime); // 更新时间
        params.put("property", property); // 财物简介
        doPost(params, "com.cloud.bizinterface.service.ILostGoodsService.updateLostGoodsNotice(RequestParameterMap)",handler);
    }

    /**
     * 删除
     */
    public void delete(String noticeGid, Handler handler) {
        params.clear();
        MSG_WHAT = DELETE;
        // Only gid and status "1" go into this request; none of the notice's other fields are
        // sent.
        params.put("gid", noticeGid);
        params.put("status", "1"); // 0正常 1删除
        doPost(params, "com.cloud.bizinterface.service.ILostGoodsService.updateLostGoodsNotice(RequestParameterMap)",handler);
    }


    @Override
    public void onSuccessResult(String result, Handler handler) {
        if (handler != null) {
            JSONObject object = JSON.parseObject(result);
            int status = object.getInteger("status");
            Message message = Message.obtain();
            message.what = MSG_WHAT;
            Bundle bundle = new Bundle();
            bundle.putInt("status", status);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = MSG_WHAT;
            Bundle bundle = new Bundle();
            // 2 marks a failed request, in place of the status the server returns on success.
            bundle.putInt("status", 2);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }
}
