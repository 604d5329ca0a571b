/*
 * Uploads a picture as a multipart POST on a background thread. Unless the upload is flagged as
 * not being the user's icon, it then posts the returned image path to the user service as the new
 * avatar. The one instance from getInstance keeps per-upload state in fields (file, passportGid,
 * isNotUserIcon), so setNotUserIcon must be called before uploadFile. Outcomes are reported
 * through onSuccessResult or onErrorResult, which post a Bundle of status, returnMsg and result.
 * For avatars, onSuccessResult also queues a local photo update on the handler's thread.
 */
package com.privemex.http.imp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privemex.R;
import com.privemex.datebase.PassportDetailDbManager;
import com.privemex.http.HttpRequestHelper;
import com.privemex.utils.L;
import com.privemex.utils.T;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 上传文件
 */
public class UploadFileServerImp extends HttpRequestHelper {
    /**
     * 上传成功
     */
    public static final int UPLOAD_SUCCESS_CODE = 1;
    /**
     * 文件不存在
     */
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    /**
     * 服务器出错
     */
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;
    protected static final int WHAT_TO_UPLOAD = 1;
    protected static final int WHAT_UPLOAD_DONE = 2;
    private static final String TAG = "UploadUtil";
    private String passportGid;
    /**
     * The boundary is generated once per process, so every upload uses the same boundary. It must
     * not occur inside the file bytes, or the server would split the body in the wrong place.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
    // 随机生成
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    private static final String CONTENT_TYPE = "multipart/form-data"; // 上传类型
    private static final String CHARSET = "utf-8"; // 设置编码
    private File file = null;
    /**
     * Holds the single instance. The Context passed on the first getInstance call is kept, and
     * Contexts passed on later calls are ignored.
     */
    private static UploadFileServerImp updateFile;
    /**
     * Static holder for the last raw response. The worker thread writes it before choosing which
     * callback to call.
     */
    private static String result = "IS_NULL";
    private static int requestTime = 0;
    private Context context;
    private boolean isNotUserIcon;
    private PassportDetailDbManager passportDetailDbManager;

    private UploadFileServerImp(Context context) {
        this.context = context;
        passportDetailDbManager = new PassportDetailDbManager(context);
    }

    public void setNotUserIcon(boolean notUserIcon) {
        isNotUserIcon = notUserIcon;
    }

    public static UploadFileServerImp getInstance(Context context) {
        if (updateFile == null) {
            updateFile = new UploadFileServerImp(context);
        }
        return updateFile;
    }

    private int readTimeOut = 10 * 1000;// 读取超时 10s
    private int connectTimeout = 10 * 1000; // 超时时间10s

    /**
     * 上传文件 file
     *
     * @param filePath   文件路径
     * @param fileKey    后台需要的key
     * @param userGid    用户gid
     */
    public void uploadFile(String filePath, String fileKey, String RequestURL,
                           Map<String, String> param, String token,String userGid,
                           Handler handler) {
        // passportGid is stored before the null check so that onSuccessResult can later tie the
        // returned photo to this user.
        passportGid = userGid;
        // A null path only shows a short toast and returns, so the Handler gets no Message in this
        // case.
        if (filePath == null) {
            T.showShort("文件不存在");
            return;
        }
        try {
            file = new File(filePath);
            uploadFile(file, fileKey, null, token,userGid, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传文件file
     *
     * @param file       文件
     * @param fileKey    后台需要的key
     * @param userGid    用户gid
     */
    public void uploadFile(final File file, final String fileKey, String RequestURL,
                           final String token, final String userGid, final Handler handler) {
        if (file == null || (!file.exists())) {
            Log.e("tag", "文件不存在");
        }
        Log.i(TAG, "请求的URL=" + RequestURL);
        Log.i(TAG, "请求的fileName=" + file.getName());
        Log.i(TAG, "请求的fileKey=" + fileKey);

        // Network I/O is not allowed on Android's main thread, so the whole exchange runs on a new
        // thread. The callbacks called from it therefore run off the main thread, and results
        // travel back through the Handler.
        new Thread(new Runnable() { // 开启线程上传文件
            @Override
            public void run() {
                HttpURLConnection conn = null;
                DataOutputStream dos = null;
                InputStream input = null;
                try {
                    // The upload host is read from a system property, with a built-in default when
                    // the property is unset.
                    URL url = new URL(System.getProperty("privemex.service", "http://upload.example") + "/ecp/image.cloud");
                    conn = (HttpURLConnection) HttpInstrumentation.openConnection(url
                            .openConnection());
                    conn.setReadTimeout(readTimeOut);
                    conn.setConnectTimeout(connectTimeout);
                    conn.setDoInput(true); // 允许输入
                    conn.setDoOutput(true); // 允许输出
                    conn.setUseCaches(false); // 不允许使用缓存
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Charset", CHARSET); // 设置编码
                    conn.setRequestProperty("connection", "keep-alive");
                    conn.setRequestProperty("user-agent",
                            "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
                    // The boundary in this header must match the one written between the parts
                    // below, or the server cannot split the body.
                    conn.setRequestProperty("Content-Type", CONTENT_TYPE
                            + ";boundary=" + BOUNDARY);

                    // 首先组拼文本类型的参数
                    dos = new DataOutputStream(conn.getOutputStream());
                    // The body has two parts. The first is a form field named by fileKey whose
                    // value is the literal cloudFile. The second is the file itself under field
                    // userfile1, declared as image/jpeg. Each part starts with -- plus the
                    // boundary, and a blank line ends its headers.
                    StringBuffer sb = new StringBuffer();
                    sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                    sb.append("Content-Disposition:form-data; name=\"" + fileKey + "\"");
                    sb.append(LINE_END).append(LINE_END).append("cloudFile");
                    sb.append(LINE_END);
                    sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                    sb.append("Content-Disposition:form-data; name=\"userfile1\"; filename=\""
                            + file.getName() + "\"" + LINE_END);
                    sb.append("Content-Type:image/jpeg" + LINE_END);
                    sb.append(LINE_END);
                    String param = sb.toString();
                    Log.i(TAG, file.getName() + "=" + params + "##");
                    dos.write(param.getBytes());
                    InputStream is = new FileInputStream(file);
                    try {
                        byte[] bytes = new byte[1024];
                        int len = 0;
                        int curLen = 0;
                        // Copies the file in 1 KB chunks, writing only len bytes each time because
                        // the last read may fill less than the buffer.
                        while ((len = is.read(bytes)) != -1) {
                            curLen += len;
                            dos.write(bytes, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                    // A line break, then --boundary--, closes the multipart body.
                    dos.write(LINE_END.getBytes());
                    byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
                            .getBytes();
                    dos.write(end_data);
                    dos.flush();

                    // getResponseCode sends the request if it has not been sent and blocks until
                    // the server answers. If the 10 s read timeout expires first, it throws into
                    // the catch below.
                    int res = conn.getResponseCode();
                    Log.e(TAG, "response code:" + res);
                    if (res == 200) {
                        Log.e(TAG, "request success");
                        input = conn.getInputStream();
                        StringBuffer sb1 = new StringBuffer();
                        int ss;
                        while ((ss = input.read()) != -1) {
                            sb1.append((char) ss);
                        }
                        result = sb1.toString();
                        if (!"".equals(result)) {
                            // Line breaks are stripped so the stored path carries no trailing
                            // newline from the server.
                            result = result.replaceAll("\r|\n", "");
                            params.put("passportGid", userGid);
                            params.put("imgPath", result);
                            // For a non-avatar upload, params is cleared and refilled with status
                            // 1 and the path, then serialized as a service reply, so
                            // onSuccessResult handles both routes the same way. For example, a
                            // reply of img/a.jpg becomes a JSON object with status 1 and result
                            // img/a.jpg.
                            if (isNotUserIcon) {
                                params.clear();
                                params.put("status", 1);
                                params.put("result", result);
                                onSuccessResult(JSON.toJSONString(params), handler);
                            } else {
                                //修改头像
                                doPost(params, "com.cloud.bizinterface.service.IUserService.updateUserImg(map)", handler);
                            }
                        } else {
                            // An empty body, like a non-200 code below, goes through
                            // onSuccessResult with a fixed status 2 reply. The receiver therefore
                            // gets a failure Bundle rather than an error callback.
                            onSuccessResult("{\"message\":\"处理失败\",\"returnMsg\":\"操作失败\",\"status\":2,\"state\":102}", handler);
                        }
                        Log.e(TAG, "result : " + result);
                    } else {
                        onSuccessResult("{\"message\":\"处理失败\",\"returnMsg\":\"操作失败\",\"status\":2,\"state\":102}", handler);
                    }
                } catch (Exception e) {
                    // Any exception, including timeouts and file read errors, is turned into a
                    // status 2 failure Bundle.
                    onErrorResult(e, false, handler);
                } finally {
                    // Runs whether or not the exchange failed. closeQuietly skips the nulls left
                    // by an early failure.
                    closeQuietly(dos);
                    closeQuietly(input);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        Message msg = new Message();
        // what is the headportrait resource id for every outcome, so the receiver tells success
        // from failure by the Bundle's status key.
        msg.what = R.id.headportrait;
        Bundle bundle = new Bundle();

        // A null or blank result yields a status 2 Bundle without parsing.
        if (result != null && result.trim().length() > 0) {
            JSONObject object = JSON.parseObject(result);
            // Keys are copied only when present, so the receiver may find status, returnMsg or
            // result missing.
            if (object.containsKey("status")) {
                bundle.putInt("status", object.getInteger("status"));
            }
            if (object.containsKey("returnMsg")) {
                bundle.putString("returnMsg", object.getString("returnMsg"));
            }
            if (object.containsKey("result")) {
                bundle.putString("result", object.getString("result"));
                // Only an avatar becomes the user's photo, not a picture uploaded with isNotUserIcon.
                if (!isNotUserIcon) handler.post(new Runnable() {
                    @Override
                    public void run() {
                        passportDetailDbManager.updatePhoto(object.getString("result"), passportGid);
                    }
                });
            }
        } else {
            bundle.putInt("status", 2);
            bundle.putString("returnMsg", "操作失败");
        }
        msg.setData(bundle);
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        L.v(TAG, ex.getMessage());
        Message msg = new Message();
        msg.what = R.id.headportrait;
        Bundle bundle = new Bundle();
        bundle.putInt("status", 2);
        bundle.putString("returnMsg", "操作失败");
        msg.setData(bundle);
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Close errors are only printed, so they cannot replace the outcome already reported.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
