/*
 * Asks the agreement service to cancel an agreement. The outcome goes to the handler with the
 * caller's what code, the status in arg1 and the reply text in the Bundle.
 */
package com.privemex.http.imp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

/**
 * 私有图书馆：取消关联
 */
public class CancelAgreement extends HttpRequestHelper {

    /**
     * The what code for both reply messages, set by addCommnet.
     */
    private int what;

    public void addCommnet(String orgGid, String agreementGid, String authorizationCode, Handler handler, int what) {
        this.what = what;
        params.put("orgGid", orgGid);
        params.put("agreementGid", agreementGid);
        params.put("authorizationCode", authorizationCode);
        params.put("rows", 10);
        doPost(params, "com.cloud.privatelibrary.service.IAgreementService.cancelAgreement(RequestParameterMap)", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        // The handler must be non-null, since obtainMessage is called on it directly.
        Message mesg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        JSONObject jsonObject = JSON.parseObject(result);
        int status = jsonObject.getIntValue("status");
        String msg = jsonObject.getString("returnMsg");
        // The result flag goes into the bundle only when status is 1; a missing one reads false.
        boolean flag = jsonObject.getBooleanValue("result");
        if (status == 1) {
            bundle.putBoolean("result", flag);
        }
        bundle.putString("returnMsg", msg);
        mesg.setData(bundle);
        // arg1 carries the server status unchanged, for example 1 on success.
        mesg.arg1 = status;
        mesg.what = what;
        handler.sendMessage(mesg);
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        // On a transport failure, arg1 is 2 and the bundle has no result key, only the fixed
        // failure message.
        Message mesg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("returnMsg", "操作失败");
        mesg.setData(bundle);
        mesg.what = what;
        mesg.arg1 = 2;
        handler.sendMessage(mesg);
    }
}
