/*
 * Fetches one page of a user's recommendation records filtered by a status, running doPost on a
 * new thread. The queried status is kept in a field so the reply can echo it in what and arg1.
 * Work happens in the Map overload of onSuccessResult; the String overload is empty. Empty pages
 * and first-page failures are reported as ERROR.
 */
package com.privemex.main.recommend.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.privemex.http.HttpRequestHelper;
import com.privemex.main.recommend.bean.UserRecommendRecDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: com.cloud.bizinterface.service.IReaderRecommendService
 * .queryUserRecommendRecByPage(paramMap)
 */
public class QueryUserRecommendRecByPage extends HttpRequestHelper {
    // 查询的推荐状态，同时作为返回消息的what
    private int status;
    /**
     * NOPASS, PASS and ACHIVED are sent as the queried status and echoed back as message.what.
     * ERROR (5) marks an empty result page or a failed first-page request.
     */
    public static final int NOPASS = 0;
    public static final int PASS = 1, ACHIVED = 2, ERROR = 5;
    public static int TOTALPAGE = 1;
    public static int CURRENTPAGE = 1;
    public static int PAGESIZE = 0;
    /**
     * Holds the last parsed page and is replaced by each non-empty reply.
     */
    private List<UserRecommendRecDTO> userRecommendRecDTOList;

    /**
     * status 根据推荐信息推荐的状态 passportGid 账号 orgGid 组织gid
     */
    public void addCommend(int status, String orgGid, String passportGid, final Handler handler,
                           int page, int row) {
        params.put("orgGid", orgGid);
        params.put("passportGid", passportGid);
        // The status filter is sent under the key "stauts". The page value is read again by
        // onErrorResult.
        params.put("stauts", status);
        params.put("page", page);
        params.put("row", row);
        setIsbooleanDelWith(true);
        // This is stored before the thread starts, so the reply can read it. A second call on the
        // same instance before the first reply overwrites it, and both replies then carry the
        // newer status.
        this.status = status;
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doPost(params, "com.cloud.bizinterface.service.IReaderRecommendService.queryUserRecommendRecByPage(paramMap)", handler);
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

    }

    @Override
    public void onSuccessResult(Map result, Handler handler) {
        // The RESULTOBJ entry is cast to a JSONArray to check its size, then parsed again from its
        // string form into DTOs.
        Object object = result.get(RESULTOBJ);
        JSONArray jsonArray = (JSONArray) object;
        if (jsonArray.size() > 0) {
            Map<String, Object> mapresult = new HashMap<String, Object>();
            userRecommendRecDTOList = JSONArray.parseArray(object.toString(),
                    UserRecommendRecDTO.class);
            mapresult.put("userRecommendRecDTOList", userRecommendRecDTOList);
            // Page counts come from the top-level reply map, not from the array, and are passed on
            // under the lowercase keys "totalpage" and "currentpage".
            mapresult.put("totalpage",
                    (Integer) (result.get("totalPage")));
            mapresult.put("currentpage",
                    (Integer) (result.get("currentPage")));
            Message message = new Message();
            message.obj = mapresult;
            message.arg1 = status;
            // For example, querying with PASS (1) gives what 1 and arg1 1, so one Handler can tell
            // apart replies for different statuses.
            message.what = status;
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.arg1 = status;
            // An empty array gives what ERROR with no obj, while arg1 still names the status that
            // was queried.
            message.what = ERROR;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        // A failed later page keeps the rows already shown; nothing waits for it.
        if (!Integer.valueOf(1).equals(params.get("page"))) {
            return;
        }
        // Only a page-1 failure reaches here. For example, a failure on page 3 returns above and
        // sends nothing.
        Message message = new Message();
        message.arg1 = status;
        message.what = ERROR;
        handler.sendMessage(message);
    }
    @Override
    public void onSuccessErrorResult(Map result, Handler handler){
        super.onSuccessErrorResult(result,handler);
    }
}
