/*
 * Changes a borrowing card's password through the card-info service and reports back to a Handler.
 * The caller's what code is stored in a field at request time so both callbacks can tag their
 * Message with it. arg1 carries the outcome, and the Message's Bundle carries the text plus any
 * boolean result.
 */
package com.privemex.http.imp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

public class UpdateBorrowCardPsw extends HttpRequestHelper {
    private int what;

    public void addCommnet(String orgGid, String authorizationCode, String oldPassword,
                           String newPassword, String passportGid, Handler handler, int what) {
        this.what = what;
        params.put("orgGid", orgGid);
        params.put("authorizationCode", authorizationCode);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        params.put("passportGid", passportGid);

        doPost(params, "com.cloud.privatelibrary.service.ICardInfoService.updateBorrowCardPsw(RequestParameterMap)", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        Message mesg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        JSONObject jsonObject = JSON.parseObject(result);
        int status = jsonObject.getIntValue("status");
        String msg = jsonObject.getString("returnMsg");
        if (status == 1) {
            // The result flag is read only when status is 1. On any other status the Bundle has no
            // result key, so the receiver should check arg1 first.
            boolean flag = jsonObject.getBoolean("result");
            bundle.putBoolean("result", flag);
        }
        bundle.putString("returnMsg", msg);
        mesg.setData(bundle);
        mesg.what = this.what;
        mesg.arg1 = status;
        handler.sendMessage(mesg);
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        Message mesg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("returnMsg", "网络异常,,请重试");
        mesg.setData(bundle);
        // arg1 is set to 5 here instead of a server status, and the Bundle carries the
        // network-error text under returnMsg.
        mesg.arg1 = 5;
        mesg.what = this.what;
        handler.sendMessage(mesg);
    }
}
