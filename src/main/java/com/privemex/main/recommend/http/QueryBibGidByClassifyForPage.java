/*
 * Fetches one page of books for a classification code, using the given sort key, sort type, page
 * size and page number. The books are posted to the Handler as a list of BooksInPrintDetail.
 * Replies come through the Map-based callbacks: a non-empty result array gives arg1 1 with the
 * list. An empty or missing array, a server-side failure or a request error all give arg1 2 with a
 * fixed failure string. Every message carries the caller's what, so one Handler can serve several
 * of these requests.
 */
package com.privemex.main.recommend.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.main.booksInPrint.bean.BooksInPrintDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description 类的描述：    按分类分页查询图书
 */
public class QueryBibGidByClassifyForPage extends HttpRequestHelper {
    /**
     * Message code from the latest addCommnet call, read when a reply arrives. A second call made
     * before the first reply also retags that first reply.
     */
    int what;

    public void addCommnet(int what, String classifyCode, int contentId, String sortKey, String sortType, Integer pageSize, Integer currentPage, Handler handler) {
        this.what = what;
        params.put("classifyCode", classifyCode);
        params.put("contentId", contentId);
        params.put("sortKey", sortKey);
        params.put("sortType", sortType);
        params.put("pageSize", pageSize);
        params.put("currentPage", currentPage);
        setIsbooleanDelWith(true);
        doPost(params, "com.cloud.bizinterface.service.IReaderRecommendService.queryBibGidByClassifyForPage(RequestParameterMap)", handler);
    }

    @Override
    public void onSuccessResult(Map map, Handler handler) {
        Message mesg = Message.obtain();

        // The RESULTOBJ entry is cast to JSONArray, so the reply map must hold an array there.
        // Null or size 0 falls to the failure branch.
        if (map.get(RESULTOBJ) != null && ((JSONArray) map.get(RESULTOBJ)).size() > 0) {

            JSONArray data = (JSONArray) map.get(RESULTOBJ);
            List<BooksInPrintDetail> booksDetais = new ArrayList<>();

            for (int i = 0; i < data.size(); i++) {
                BooksInPrintDetail booksDetai = new BooksInPrintDetail();
                JSONObject detail = data.getJSONObject(i);
                booksDetai.setAuthor(detail.getString("author"));
                booksDetai.setBibGid(detail.getString("bibGid"));
                booksDetai.setBookContents(detail.getString("bookContents"));
                booksDetai.setBibName(detail.getString("bibName"));
                booksDetai.setBookSummary(detail.getString("bookSummary"));
                booksDetai.setIsbn(detail.getString("isbn"));
                booksDetai.setPicUrl(detail.getString("picUrl"));
                booksDetai.setPubName(detail.getString("pubName"));
                // Publication time is read from the key "pudDate", not "pubTime".
                booksDetai.setPubTime(detail.getString("pudDate"));
                booksDetai.setPrice(detail.getString("price"));

                booksDetais.add(booksDetai);
            }

            // arg1 1 marks a list in obj, while every other path here uses arg1 2 with a String.
            // Receivers should check arg1 before casting obj.
            mesg.arg1 = 1;
            mesg.obj = booksDetais;
            mesg.what = what;
            handler.sendMessage(mesg);
        } else {
            mesg.arg1 = 2;
            mesg.obj = "操作失败";
            mesg.what = what;
            handler.sendMessage(mesg);
        }

    }

    @Override
    public void onSuccessErrorResult(Map map, Handler handler) {
        Message mesg = Message.obtain();
        mesg.what = what;
        mesg.arg1 = 2;
        mesg.obj = "操作失败";
        handler.sendMessage(mesg);
    }

    /**
     * String replies send no message; this class answers only through the Map callbacks and
     * onErrorResult.
     */
    @Override
    public void onSuccessResult(String result, Handler handler) {
    }

    @Override
    public void onErrorResult(Throwable throwable, boolean b, Handler handler) {
        Message mesg = Message.obtain();
        mesg.what = what;
        mesg.arg1 = 2;
        mesg.obj = "操作失败";
        handler.sendMessage(mesg);
    }
}
