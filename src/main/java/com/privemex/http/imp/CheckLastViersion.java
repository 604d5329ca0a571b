/*
 * Asks the service for the latest client version and compares its verCode with the installed
 * version code. If the server's code is higher, the handler gets what 1 with the server's verMsg
 * in the Bundle. In every other case it gets an empty what-2 message, including a non-1 status and
 * a transport error.
 */
package com.privemex.http.imp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.AppStateUtils;

public class CheckLastViersion extends HttpRequestHelper {

    /**
     * Both codes stay readable after the check, but they are set only when the status is 1.
     */
    public int currentVersionCode;
    public int netVersionCode;

    public void addCommnet(String clientType, Handler handler) {
        params.put("clientType", clientType);
        doPost(params, "com.cloud.bizinterface.service.ICheckVersionService.checkLastVersion(clientType)", handler);
    }

    /**
     * 请求成功的回调方法
     *
     * @param result
     * @param handler
     */
    @Override
    public void onSuccessResult(String result, Handler handler) {
        // If the handler is null, the reply is ignored.
        if (handler != null) {
            JSONObject jsonObject = JSON.parseObject(result);
            int state = jsonObject.getInteger("status");
            String msg = jsonObject.getString("returnMsg");
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            if (state == 1) {
                // 判断是否需要更新
                currentVersionCode = AppStateUtils.getVersionCode();
                // verCode arrives as text and is parsed, so a non-numeric value throws. Example:
                // installed 12 and server "13" gives what 1; server "12" gives what 2.
                netVersionCode = Integer.parseInt(jsonResult.getString("verCode"));
                if (netVersionCode > currentVersionCode) {
                    message.what = 1;
                    bundle.putString("returnMsg", jsonResult.getString("verMsg"));
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(2);
                }
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * 请求失败的回调方法
     *
     * @param ex
     * @param isOnCallback
     * @param handler
     */
    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }
}
