/*
 * Fetches pages of lost-and-found notices for the stored organization and hands each page to a
 * Handler as a JSON string. queryAllLAF gets all notices of one type, and queryOwnLAF gets the
 * current user's own. Both query methods remember the requested page in currentPage, and
 * onSuccessResult drops any reply whose page number differs, so a late reply for another page does
 * not reach the list. Empty pages and failed requests both arrive as status 2, and none of the
 * messages set a what value.
 */
package com.privemex.main.lostandfound.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.SPUtils;

public class QueryAllLAF extends HttpRequestHelper {
    public static final String FOUND = "0";// 拾获
    public static final String LOST = "1";// 丢失
    /**
     * Page number of the latest query, as it was sent; the server's reported page is compared
     * against it.
     */
    private String currentPage;

    /**
     * 全部失物招领
     */
    public void queryAllLAF(String noticeType, String currentPage, Handler handler) {
        this.currentPage = currentPage;
        params.clear();
        params.put("orgGid", (String)SPUtils.get("orgGid",""));
        params.put("noticeType", noticeType); // 0拾获 1丢失
        params.put("pageSize", "10");
        params.put("currentPage", currentPage);
        doPost(params, "com.cloud.bizinterface.service.ILostGoodsService.queryLostGoodsNoticeForPage(RequestParameterMap)", handler);
    }

    /**
     * 自己的失物招领
     */
    public void queryOwnLAF(String currentPage, Handler handler) {
        this.currentPage = currentPage;
        params.clear();
        params.put("orgGid", (String)SPUtils.get("orgGid",""));
        params.put("passportGid", (String)SPUtils.get("passportGid",""));
        // Own notices come six per page, against ten for the full list. No noticeType is sent, so
        // the query is not limited to found or lost notices.
        params.put("pageSize", "6");
        params.put("currentPage", currentPage);
        doPost(params, "com.cloud.bizinterface.service.ILostGoodsService.queryLostGoodsNoticeForPage(RequestParameterMap)", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        JSONObject object = JSON.parseObject(result);
        int status = object.getInteger("status");
        String returnMsg = object.getString("returnMsg");
        JSONObject resultObj = object.getJSONObject("result");
        JSONArray data = resultObj.getJSONArray("data");
        // A missing or empty data array is reported as status 2 without returnMsg or result.
        if (data == null || data.size() ==0){
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("status", 2);// 数据为空
            message.setData(bundle);
            handler.sendMessage(message);
        }else{
            if (resultObj.containsKey("currentPage")){
                int currentPageH = resultObj.getInteger("currentPage");
                // The reported page is turned into a string to compare with the one sent. Asking
                // for "3" and getting currentPage 3 gives "3", which matches. A reply for page 2
                // gives "2" and is dropped with no message, as is a reply without currentPage.
                if (("" +currentPageH).equals(currentPage)){
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", status);
                    bundle.putString("returnMsg", returnMsg);
                    bundle.putString("result", resultObj.toJSONString());
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        if (handler != null) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("status", 2); // 失败
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

}
