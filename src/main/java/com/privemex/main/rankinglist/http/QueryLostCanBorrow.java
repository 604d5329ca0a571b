/*
 * Queries the copy records of one book for the stored organization, defaulting the organization to
 * "0", and reports the outcome to a Handler. Success and failure both arrive as what 0. Status 1
 * adds the result array as JSON text under "result", any other server status comes with no result,
 * and a transport error is reported as status 2.
 */
package com.privemex.main.rankinglist.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.SPUtils;

/**
 * Description：查询可借阅记录
 */
public class QueryLostCanBorrow extends HttpRequestHelper {


    public void query(String bookGid, Handler handler) {
        params.clear();
        params.put("bibGid", bookGid);
        params.put("orgGid", SPUtils.get("orgGid", "0"));
        doPost(params, "com.cloud.bizinterface.service.ILibraryCollService.queryBookCopyByPK(paramMap)", handler);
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
        msg.what = 0;
        Bundle bundle = new Bundle();
        int status = json.getInteger("status");
        bundle.putInt("status", status);
        if(status == 1) {
            // The array is turned back into a string because a Bundle cannot hold fastjson
            // objects; the receiver has to parse it again.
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
