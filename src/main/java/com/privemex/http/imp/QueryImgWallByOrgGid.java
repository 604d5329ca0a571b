/*
 * Posts a caller-built map to the library collection service for an organisation's image wall and
 * delivers the parsed ImgWall list to a Handler. Replies are handled in the Map-based callbacks,
 * and the String success callback only passes the text to L.d. A successful parse also writes
 * paging state into static fields of LectureNoticeDTO, which any reader of those fields shares.
 */
package com.privemex.http.imp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.privemex.bean.ImgWall;
import com.privemex.http.HttpRequestHelper;
import com.privemex.main.lectures.dto.LectureNoticeDTO;
import com.privemex.utils.L;

import java.util.List;
import java.util.Map;

public class QueryImgWallByOrgGid extends HttpRequestHelper{

    private List<ImgWall> imgWallList;

    public void addCommnet(final Context context, Map<String, Object> map, Handler handler){
        super.setIsbooleanDelWith(true);
        super.doPost(map, "com.cloud.bizinterface.service.ILibraryCollService.queryImgWallByOrgGid(paramMap)", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        L.d(this.getClass().getSimpleName(), result);
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        Message msg = new Message();
        // The exception itself goes in obj, and what is left at 0.
        msg.obj = ex;
        handler.sendMessage(msg);
    }

    @Override
    public void onSuccessResult(Map map, Handler handler) {
        Object object = map.get(RESULTOBJ);
        // With no result object, no message is sent for that reply.
        if(object != null){
            List<ImgWall> list = JSONArray.parseArray(object.toString(), ImgWall.class);
            Message msg = new Message();
            msg.obj = list;
            // Stores the next page number along with the page size; for example, currentPage 2 in
            // the reply becomes 3.
            LectureNoticeDTO.currentPage=((Integer)map.get("currentPage"))+1;
            LectureNoticeDTO.pageSize=((Integer) map.get("pageSize"));
            msg.what = Integer.parseInt(map.get(STATUS).toString());
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onSuccessErrorResult(Map map, Handler handler) {
        Message msg = new Message();
        msg.what = Integer.parseInt(map.get(STATUS).toString());
        handler.sendMessage(msg);
    }
}
