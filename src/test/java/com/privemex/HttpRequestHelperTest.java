/*
 * Feeds answers straight into the request classes and records every Message their handler
 * receives. Each test then checks the message's what code, its payload and, for paged answers, the
 * static page counters in LectureNoticeDTO. A status of 1 gives what 1 with the parsed list, and
 * status 2 gives what 2 with no object. A connection that cannot be made gives what 9, with the
 * status and message in the data bundle.
 */
package com.privemex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privemex.bean.ImgWall;
import com.privemex.http.imp.FindNearbyLibs;
import com.privemex.http.imp.QueryImgWallByOrgGid;
import com.privemex.main.lectures.dto.LectureNoticeDTO;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The shared http layer: paged answers, failed answers and an unreachable service. */
public class HttpRequestHelperTest extends AppTest {
    private final List<Message> messages = new ArrayList<>();
    /**
     * The handler runs on the main looper, so messages arrive only when the test idles it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copies the message because the looper recycles the original after handleMessage
            // returns. Without the copy, what and obj would be cleared before the assertions read
            // them.
            messages.add(Message.obtain(msg));
        }
    };

    @Test
    public void pagedResultReachesTheCallerWithItsPage() {
        new QueryImgWallByOrgGid().handleResultStr("{\"status\":1,\"returnMsg\":\"成功\",\"result\":{\"data\":"
                + "[{\"imgUrl\":\"/a.jpg\",\"imgTitle\":\"校门\"},{\"imgUrl\":\"/b.jpg\",\"imgTitle\":\"操场\"}],"
                + "\"currentPage\":2,\"pageSize\":2,\"totalPage\":5}}", handler);
        idle(0);
        assertEquals(1, messages.get(0).what);
        List<ImgWall> walls = (List<ImgWall>) messages.get(0).obj;
        assertEquals("操场", walls.get(1).getImgTitle());
        // The answer for page 2 leaves the counter at 3, the next page to ask for. totalPage is
        // copied as 5.
        assertEquals(3, LectureNoticeDTO.currentPage);
        assertEquals(5, LectureNoticeDTO.totalPage);
    }

    @Test
    public void failedStatusGoesToTheErrorPathWithoutResult() {
        new QueryImgWallByOrgGid().handleResultStr("{\"status\":2,\"returnMsg\":\"操作失败\"}", handler);
        idle(0);
        assertEquals(2, messages.get(0).what);
        assertNull(messages.get(0).obj);
    }

    @Test
    public void unreachableServiceReportsFailure() {
        // setProperty returns the old value, which the finally block puts back. Port 1 on loopback
        // normally refuses the connection, so the request fails quickly.
        String service = System.setProperty("privemex.service", "http://127.0.0.1:1");
        try {
            new FindNearbyLibs().addCommnet(39.9, 116.4, handler);
            waitFor(() -> !messages.isEmpty());
        } finally {
            System.setProperty("privemex.service", service);
        }
        // what 9 is the failure path. Its bundle carries status 2 and the same failure message as
        // a refused answer.
        assertEquals(9, messages.get(0).what);
        assertEquals(2, messages.get(0).getData().getInt("status"));
        assertEquals("操作失败", messages.get(0).getData().getString("returnMsg"));
    }
}
