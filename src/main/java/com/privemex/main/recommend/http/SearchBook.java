/*
 * Queries the CIP book service, either by keyword and field filters or, for a detail lookup, by
 * the single field bibGid. Both paths post what SEARCH_BOOK with a Bundle to the Handler. The
 * requested page is kept in a field and compared with the page named in the reply. Bundle "status"
 * is the server status, or 2 after a transport error.
 */
package com.privemex.main.recommend.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;

/**
 * <p>Description:搜索书籍</p>
 *
 */
public class SearchBook extends HttpRequestHelper {
    /**
     * The receiver matches this value to know that the Bundle holds a search reply.
     */
    public static final int SEARCH_BOOK = 11212;
    /**
     * Page of the latest request; each doSearch or doSearchBookDetail call overwrites it.
     */
    private int currentPage;

    /**
     * keywords String 搜索的关键字 fields String 搜索的字段，与上面的字段一一对应,内容之前用“,”隔开
     * fieldVals String 搜索的字段值 currentPage int 当前的页数
     */
    public void doSearch(String keywords, String fields, String fieldVals,
                         final Handler handler, int currentPage) {
        params.clear();
        this.currentPage = currentPage;
        // Null or empty filters are left out of the request entirely rather than sent blank.
        if (!TextUtils.isEmpty(keywords))
            params.put("keywords", keywords);
        if (!TextUtils.isEmpty(fields))
            params.put("fields", fields);
        if (!TextUtils.isEmpty(fieldVals))
            params.put("fieldVals", fieldVals);
        // The page is sent as a string.
        params.put("currentPage", currentPage + "");
        doPost(params,"com.cloud.bizinterface.service.ICIPBookService.queryCIPBookInfo(RequestParameterMap)", handler);
    }
    public void doSearchBookDetail(String gid, final Handler handler, int currentPage){
        params.clear();
        // The detail lookup reuses the search call with field "bibGid" and the gid as its value.
        // It sets this.currentPage and sends the page, so its reply is checked against this page.
        this.currentPage = currentPage;
        params.put("fields","bibGid");
        params.put("fieldVals",gid);
        params.put("currentPage", currentPage + "");
        doPost(params,"com.cloud.bizinterface.service.ICIPBookService.queryCIPBookInfo(RequestParameterMap)", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        if (handler != null) {
            JSONObject object = JSON.parseObject(result);
            System.out.println(result);
            int status = object.getInteger("status");
            Message message = Message.obtain();
            message.what = SEARCH_BOOK;
            Bundle data = new Bundle();
            data.putInt("status", status);
            if (status == 1) {// 成功
                JSONObject obj = object.getJSONObject("result");
                int currentPage = obj.getInteger("currentPage");
                int totleRecord = obj.getInteger("totalRecord");
                // Stale or empty replies carry only their status. For example, if page 2 is
                // requested and then page 3 before page 2 answers, the page-2 reply (currentPage 2
                // ≠ 3) gets neither totalRecord nor result. The same holds when totalRecord is 0.
                if (currentPage == this.currentPage && totleRecord != 0) {

                    data.putInt("totalRecord", totleRecord);
                    // The data array is turned back into a JSON string for the receiver to parse.
                    data.putString("result", obj.getJSONArray("data").toJSONString());
                }
            }
            message.setData(data);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = SEARCH_BOOK;
            Bundle data = new Bundle();
            // Status 2 reports a failed request; no totalRecord or result is included.
            data.putInt("status", 2);
            message.setData(data);
            handler.sendMessage(message);
        }
    }


}
