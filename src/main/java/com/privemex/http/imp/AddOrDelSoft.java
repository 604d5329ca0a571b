/*
 * Adds an app to the user's list, or removes it, through one of two service methods. If the call
 * succeeds it requests the list again through FindSoftList, so the caller's handler receives the
 * fresh list. If it fails, the caller's handler gets a what-2 message with the reply text or a
 * fixed failure message in obj. Replies go first to mhandler, which chooses between reloading and
 * forwarding.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.SPUtils;

public class AddOrDelSoft extends HttpRequestHelper {
    /**
     * The caller's handler, kept for the reload or forward step after the reply arrives.
     */
    private Handler outHandler;

    public void addcomment(String type, String appGid, String passportGid, Handler handler) {
        outHandler = handler;
        // Only the exact type "del" deletes; any other value adds. A null type throws here.
        if (type.equals("del")) {
            params.put("passportAppGid", appGid);
            doPost(params, "com.cloud.bizinterface.service.IMyAppService.deletePassportAppInfo(paramMap)", mhandler);
        } else {
            params.put("appGid", appGid);
            params.put("passportGid", passportGid);
            doPost(params, "com.cloud.bizinterface.service.IAppCenterService.addAppInfoByGid(paramMap)", mhandler);
        }
    }


    /**
     * Created along with the instance, so it binds to that thread's Looper, which must exist.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The reload uses the stored orgGid and passportGid with an empty first argument.
                // The text of the what-1 message is dropped.
                case 1:    //操作成功后需要再重新请求一遍数据
                    String orgid = SPUtils.get("orgGid", "").toString();
                    String passportgid = SPUtils.get("passportGid", "").toString();
                    FindSoftList findSoftList = new FindSoftList();
                    findSoftList.addcomment("", orgid, passportgid, outHandler);
                    break;
                case 2:
                    // msg is still being dispatched, forward a copy
                    outHandler.sendMessage(Message.obtain(msg));
                    break;
            }
        }
    };

    @Override
    public void onSuccessResult(String result, Handler handler) {    //请求结果的回调
        JSONObject jsonObject = JSON.parseObject(result);
        Message mesg = new Message();
        // Status 1 becomes what 1, which triggers the reload; every other status becomes what 2,
        // which is forwarded.
        if (Integer.parseInt(jsonObject.get("status").toString()) == 1) {
            mesg.what = 1;
        } else {
            mesg.what = 2;
        }
        mesg.obj = jsonObject.get("returnMsg");
        handler.sendMessage(mesg);
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        Message mesg = new Message();
        mesg.what = 2;
        mesg.obj = "操作失败";
        handler.sendMessage(mesg);
    }
}
