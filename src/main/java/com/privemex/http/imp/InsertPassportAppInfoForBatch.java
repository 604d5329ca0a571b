/*
 * Adds apps to a user in one batch and, on success, reloads the app list for the caller.
 * addcomment keeps the caller's handler and routes the post through the internal mhandler. When
 * that handler gets what 1, it starts a FindSoftList for the saved orgGid and passportGid; what 2
 * forwards the failure to the caller. So after a successful insert the caller receives
 * FindSoftList's messages, not this request's.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.SPUtils;

/**
 * 批量添加用户应用，成功后刷新应用列表
 * 
 */
public class InsertPassportAppInfoForBatch extends HttpRequestHelper {

    private Handler outHandler;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates this object.
     */
    Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String orgid = SPUtils.get("orgGid", "")
                            .toString();
                    String passportgid = SPUtils
                            .get("passportGid", "").toString();
                    new FindSoftList().addcomment("",orgid, passportgid, outHandler);
                    break;
                case 2:
                    // msg is still being dispatched here, so forward a copy
                    outHandler.sendMessage(Message.obtain(msg));
                    break;
            }

        };
    };

    public void addcomment(String appGid, String passportGid, Handler handler) {

        this.outHandler = handler;
        params.put("appGidStr", appGid);
        params.put("passportGid", passportGid);
        params.put("tremType", "4");
        doPost(params,"com.cloud.bizinterface.service.IAppCenterService.insertPassportAppInfoForBatch(RequestParameterMap)", mhandler);

    }

    @Override
    public void onSuccessResult(String result,  Handler handler) {
        JSONObject jsonObject = JSON.parseObject(result);
        Message msg = new Message();
        if (Integer.parseInt(jsonObject.get("status").toString()) == 1) {
            msg.what = 1;

        } else {

            msg.what = 2;
        }
        // returnMsg is attached for both outcomes, but only the what 2 path passes it on to the
        // caller.
        msg.obj = jsonObject.get("returnMsg");
        handler.sendMessage(msg);

    }
    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = "操作失败";
        handler.sendMessage(msg);
    }
}
