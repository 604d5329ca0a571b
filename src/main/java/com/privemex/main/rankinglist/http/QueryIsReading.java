/*
 * Asks the library collection service about current borrowing of one book for the organization
 * stored in SPUtils, falling back to "0" when none is stored. The reply is forwarded to a Handler
 * as a Message with the status and, on status 1, the result array serialized to a string.
 */
package com.privemex.main.rankinglist.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.SPUtils;

public class QueryIsReading extends HttpRequestHelper {


    public void query(String bookGid, Handler handler) {
        // Cleared because the inherited params map keeps the entries of any earlier call.
        params.clear();
        params.put("bibGid", bookGid);

        params.put("orgGid", SPUtils.get("orgGid", "0"));
        doPost(params, "com.cloud.bizinterface.service.ILibraryCollService.queryBookNowBorrowByPK(paramMap)", handler);
    }

/**
 * 网络成功返回本地方法
 *
 * @param resultStr
 * @param handler
 */
@Override
public void onSuccessResult(String resultStr, Handler handler) {
    if (handler != null) {

        JSONObject json = JSON.parseObject(resultStr);
        Message msg = Message.obtain();
        // Success replies go out as what 1 and failures as what 0 with status 2.
        msg.what = 1;
        Bundle bundle = new Bundle();
        int status = json.getInteger("status");
        bundle.putInt("status", status);
        if(status == 1) {
            String result = json.getJSONArray("result").toString();
            bundle.putString("result", result);
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

}


    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putInt("status", 2);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

    }

}
