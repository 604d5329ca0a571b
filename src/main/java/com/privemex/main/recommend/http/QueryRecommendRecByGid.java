/*
 * Looks up one recommendation record by its gid on a background thread. On success the raw reply
 * string goes to the Handler with what RECOMMENDRECSUCCESS.
 */
package com.privemex.main.recommend.http;

import android.os.Handler;
import android.os.Message;

import com.privemex.http.HttpRequestHelper;

import java.util.Map;

/**
 * @Description:通过recommenid查询评论
 */
public class QueryRecommendRecByGid extends HttpRequestHelper {
    /**
     * The receiver takes this value to mean that message.obj holds the unparsed JSON reply.
     */
    public static final int RECOMMENDRECSUCCESS = 1005;

    /**
     * recommonGid 推荐记录gid
     */
    public void addComment(String recommonGid, Handler handler) {
        // The gid is added to the inherited params map, which this method does not clear.
        params.put("recommonGid", recommonGid);
        // Each call starts its own thread for doPost, so the calling thread is not held up.
        // Replies come back through the given Handler.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doPost(params, "com.cloud.bizinterface.service.IReaderRecommendService.queryRecommendRecByGid(paramMap)", handler);
            }
        });
        mThread.start();
    }

    @Override
    public void doPost(Map<String, Object> params, String wsmethod, Handler handler) {
        super.doPost(params, wsmethod, handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        // The reply is passed on as a plain string, so the receiver does its own JSON parsing.
        Message message = new Message();
        message.obj = result;
        message.what = RECOMMENDRECSUCCESS;
        handler.sendMessage(message);
    }
    @Override
    public void onSuccessErrorResult(Map result, Handler handler){
        super.onSuccessErrorResult(result,handler);
    }
    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {

    }

    @Override
    protected void onFinishResult() {
        super.onFinishResult();
    }
}
