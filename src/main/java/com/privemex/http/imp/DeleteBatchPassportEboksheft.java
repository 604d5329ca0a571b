/*
 * Deletes several bookshelf entries at once, passed as one gids string. The handler gets the
 * status as what, the reply text in obj and Define.DELETE_BOOKS in arg1.
 */
package com.privemex.http.imp;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.constants.Define;
import com.privemex.http.HttpRequestHelper;

public class DeleteBatchPassportEboksheft extends HttpRequestHelper {

    public void addCommnet(String gids, Handler  handler) {
        params.put("gids",gids);
        doPost(params,"com.cloud.bizinterface.service.IReadService.deleteBatchPassportEboksheft(gids)",handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        // Defaults apply when a key is missing: a reply without status counts as failure 2, and
        // one without returnMsg uses the fixed failure message.
        int status = 2;
        String returnMsg = "操作失败";
        JSONObject jsonObject = JSON.parseObject(result);
        if(jsonObject.containsKey("status")){
            status = jsonObject.getInteger("status");
        }
        if(jsonObject.containsKey("returnMsg")){
            returnMsg = jsonObject.getString("returnMsg");
        }
        if(handler!=null){
            Message message = handler.obtainMessage();
            message.what = status;
            message.obj = returnMsg;
            // arg1 marks which request this reply belongs to, because what only holds a status.
            message.arg1 = Define.DELETE_BOOKS;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        // The handler must be non-null here, since obtainMessage is called on it directly.
        Message message = handler.obtainMessage();
        message.what = 2;
        message.obj = "操作失败";
        message.arg1 = Define.DELETE_BOOKS;
        handler.sendMessage(message);
    }
}
