/*
 * Sends the stored token as a parameter to a query service that checks it. The reply's status is
 * parsed, but no message goes to the handler and errors are ignored.
 */
package com.privemex.http.imp;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.SPUtils;

public class CheckUserPassPortByToken extends HttpRequestHelper {

    public void addCommnet(Handler handler) {
        String token = ((String) SPUtils.get("token", "token"));
        // When a token is stored, it also travels in the URL path. The parameter logging in doPost
        // skips this "token" key.
        params.put("token",token);
        doPost(params, "com.cloud.service.ICommonQueryService.checkUserPassPortByToken(token)", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        JSONObject jsonObject = JSON.parseObject(result);
        int status = jsonObject.getInteger("status");
        if(status==21){

        }
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {

    }
}
