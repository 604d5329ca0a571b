/*
 * Sends requests to a remote service through xUtils and passes the JSON reply back through
 * callbacks that subclasses override, which then post Android Handler messages. A subclass fills
 * the params map, calls doPost with a service method name and a Handler, and later gets either
 * onSuccessResult with the raw string or onErrorResult. If setIsbooleanDelWith(true) was called,
 * the raw string goes through handleResultStr instead, which splits a paged reply into a map and
 * calls the map overloads. The callbacks run after doPost returns, so finalUrl and mRequestParams
 * only ever hold the latest request.
 */
package com.privemex.http;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.main.lectures.dto.LectureNoticeDTO;
import com.privemex.utils.SPUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public abstract class HttpRequestHelper {
    /**
     * Subclasses fill this map before calling doPost. It lives as long as the instance, so keys
     * from an earlier call stay until they are overwritten.
     */
    public Map<String, Object> params;
    private String finalUrl;
    private RequestParams mRequestParams;
    /**
     * Keys of the map that handleResultStr builds and passes to onSuccessResult(Map) and
     * onSuccessErrorResult(Map).
     */
    public static String MSG = "msg";
    public static String STATUS = "status";
    public static String RESULTOBJ = "resultObj";
    /**
     * When true, onSuccess sends the reply to handleResultStr instead of onSuccessResult(String).
     * It is false until setIsbooleanDelWith changes it.
     */
    private boolean isbooleanDelWith = false;

    /**
     * Gives every instance its own empty map before any subclass code fills it.
     */
    public HttpRequestHelper() {
        if (params == null) {
            params = new HashMap<>();
        }
        params.clear();
    }

    /**
     * The URL is the base (the system property privemex.service, else the service's own address),
     * then the stored token, then the encoded method name, joined by
     * File.separator, which is "/" on Android. The request is a GET with each map entry as a query
     * parameter.
     */
    public void doPost(Map<String, Object> params, String methodName, final Handler handler) {
        String token = ((String) SPUtils.get("token", "token"));
        // With a token the path is base/ecp/rest/token/method; without one it is
        // base/ecp/rest/method. The method name is percent-encoded, so "(paramMap)" becomes
        // "%28paramMap%29".
        if (token != null) {
            finalUrl = System.getProperty("privemex.service", "https://www.reader-service.example") + "/ecp/rest" + File.separator + token + File.separator + URLEncoder.encode(methodName);
        } else {
            finalUrl = System.getProperty("privemex.service", "https://www.reader-service.example") + "/ecp/rest" + File.separator + URLEncoder.encode(methodName);
        }
        // the token is part of the URL, keep it out of the log
        Log.i(this.getClass().getName(), TextUtils.isEmpty(token) ? finalUrl : finalUrl.replace(token, "***"));
        mRequestParams = new RequestParams(finalUrl);
        mRequestParams.setHeader("Content-Type", "application/x-www-form-urlencoded");
        mRequestParams.setMethod(HttpMethod.GET);
        // Each entry of the map argument becomes one request parameter. The argument does not have
        // to be the params field.
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            mRequestParams.addParameter(entry.getKey(), entry.getValue());
        }
        // Logs every string parameter except one keyed "token", so a token sent as a parameter
        // stays out of the log, as the URL line does for the token in the path.
        List<KeyValue> p = mRequestParams.getStringParams();
        for (KeyValue kv : p) {
            if (!"token".equals(kv.key)) {
                Log.i(this.getClass().getName(), kv.toString());
            }
        }
        // The request is asynchronous: doPost returns at once and the callbacks below fire later.
        x.http().get(mRequestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(getClass().getName(), "onSuccess" + result);
                if (!isbooleanDelWith)
                    onSuccessResult(result, handler);
                else
                    handleResultStr(result, handler);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i(getClass().getName(), "onError" + ex.getMessage());
                HttpRequestHelper.this.onErrorResult(ex, isOnCallback, handler);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinishResult is the only hook called from here. Cancellation reaches no
                // subclass callback because onCancelled is empty.
                onFinishResult();
            }
        });
    }

    /**
     * The map-based callbacks do nothing by default. They only matter to a subclass that turns on
     * handleResultStr.
     */
    public void onSuccessResult(Map map, Handler handler) {
    }

    public void onSuccessErrorResult(Map map, Handler handler) {
    }

    public abstract void onSuccessResult(String result, Handler handler);

    public abstract void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler);

    /**
     * Expects status and returnMsg, plus, when status is 1, a result object with data,
     * currentPage, pageSize and totalPage. Example: {status:1,result:{data:[...],totalPage:3}}
     * gives a map whose resultObj is the data array and whose totalPage is 3, then calls
     * onSuccessResult(map). Any other status calls onSuccessErrorResult with only msg and status.
     */
    public void handleResultStr(String result, Handler handler) {
        Map map = new HashMap();
        JSONObject jsonObject = JSON.parseObject(result);
        map.put(MSG, jsonObject.get("returnMsg"));
        map.put(STATUS, jsonObject.get("status"));
        if (Integer.parseInt(jsonObject.get("status").toString()) == 1) {
            JSONObject object = (JSONObject) jsonObject.get("result");
            JSONArray jsonArray = (JSONArray) object.get("data");
            map.put(RESULTOBJ, jsonArray);
            map.put("currentPage", object.get("currentPage"));
            map.put("pageSize", object.get("pageSize"));
            map.put("totalPage", object.get("totalPage"));
            // Also stores the page count in a static field, so it always holds the value from the
            // last paged reply. The cast needs totalPage to arrive as an integer.
            LectureNoticeDTO.totalPage = (int) object.get("totalPage");
            onSuccessResult(map, handler);
        } else {
            onSuccessErrorResult(map, handler);
        }
    }

    protected void onFinishResult() {

    }

    public String map2JsonString(Map<String, Object> data) {
        return JSON.toJSONString(data);
    }

    /**
     * Takes effect if it is set before the reply arrives, because onSuccess reads the flag at that
     * point.
     */
    public void setIsbooleanDelWith(boolean isbooleanDelWith) {
        this.isbooleanDelWith = isbooleanDelWith;
    }
}
