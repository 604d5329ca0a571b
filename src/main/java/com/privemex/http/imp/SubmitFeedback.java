/*
 * Submits one feedback entry to the remote feedback service and reports the outcome to a Handler.
 * addCommnet adds client_type to the inherited params map every time. It adds each optional field
 * only when that field is non-empty, then posts the map. The two callbacks turn the reply into a
 * Message whose what is 1 on success and 2 on any failure, with obj carrying the text to show.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

/**
 * 提交用户反馈内容 com.cloud.bizinterface.service.IFeedbackService.submitFeedback(RequestParameterMap)
 */
public class SubmitFeedback extends HttpRequestHelper {

    public void addCommnet(String title, String enclosure, String contact, String content, String mobile, Handler handler) {
        params.put("client_type", "android");
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        if (!TextUtils.isEmpty(enclosure)) {
            params.put("enclosure", enclosure);
        }
        if (!TextUtils.isEmpty(contact)) {
            params.put("contact", contact);
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }
        doPost(params, "com.cloud.bizinterface.service.IFeedbackService.submitFeedback(RequestParameterMap)", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        Message mesg = handler.obtainMessage();
        JSONObject resulttObj =JSON.parseObject(result);
        int status = resulttObj.getIntValue("status");
        String returnMsg = resulttObj.getString("returnMsg");
        mesg.obj = returnMsg;
        // Any status other than 1 becomes what = 2, so the handler has only two cases to handle.
        // This includes a missing status, which getIntValue reads as 0.
        if (status == 1) {
            mesg.what = status;
        } else {
            mesg.what = 2;
        }
        handler.sendMessage(mesg);
    }
    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        Message mesg = handler.obtainMessage();
        mesg.obj = "操作失败";
        mesg.what = 2;
        handler.sendMessage(mesg);
    }

}
