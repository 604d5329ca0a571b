/*
 * Connects a React Native screen to native Android features: phone calls, the bookshelf, the web
 * reader, login, QR scanning, sharing, dialogs, and adding books to the shelf and downloading
 * them. JavaScript calls the @ReactMethod entry points, and native code answers through Callback
 * or Promise arguments or by emitting device events by name. The shelf methods share the mutable
 * field passport and the static RN_LOCALID, so whichever method ran last decides which book's
 * download progress downloadedUpdate forwards. Downloads go through a bound DownloadService whose
 * manager is kept in AppStateUtils and given the module's single MyDownloadListener.
 */
package com.privemex.tiantianRN.module;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.privemex.bean.PassportEboksheftDTO;
import com.privemex.datebase.BookDbManager;
import com.privemex.http.download.AllDownloadListener;
import com.privemex.http.download.DownloadManager;
import com.privemex.http.imp.AddPassportEbookSheft;
import com.privemex.main.booksInPrint.http.AddRecommendInfo;
import com.privemex.main.bookshelf.BookShelfActivity;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.main.web.ReaderWebActivity;
import com.privemex.service.DownloadService;
import com.privemex.utils.AppStateUtils;
import com.privemex.utils.DialogUtil;
import com.privemex.utils.L;
import com.privemex.utils.MyCallback;
import com.privemex.utils.SPUtils;
import com.privemex.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.util.ShareUtils;

public class MyIntentModule extends ReactContextBaseJavaModule {
    /**
     * 声明模块名
     */
    public static final String MODULE_NAME = "TTRNBridgeModule";
    /**
     * Event names that JavaScript must subscribe to: nativeCallRn carries download progress JSON,
     * and refreshView carries the int passed after login.
     */
    public static final String EVENT_NAME = "nativeCallRn";
    public static final String EVENT_NAME_POUSE = "nativeCallRnPouse";
    public static final String EVENT_NAME_LOGIN_FOR_REFRESH = "refreshView";
    /**
     * Counts recommendation alerts shown by this instance; showAlert writes it to preferences as
     * showNum until it passes 2.
     */
    private int showCount = 1;
    /**
     * One listener instance is attached to the download manager on both the bound path and the
     * already-running path, so every progress message reaches downloadedUpdate.
     */
    public MyDownloadListener myDownloadListener;
    class MyDownloadListener implements AllDownloadListener{
        @Override
        public void getProgress(Message msg) {
            downloadedUpdate(msg);
        }
    }
    /**
     * Request code handed to the login screen when it is opened from RN.
     */
    public static  final int REQUEST_CODE =121;
    /**
     * Local database id of the book whose progress is forwarded to JavaScript; it is -1 until a
     * shelf method assigns one. Being static, it is shared by every module instance.
     */
    public static int RN_LOCALID = -1;
    /**
     * Static account identifiers read by the request and share methods; they start empty and are
     * not assigned in this class.
     */
    public static String ORGGID ="";
    public static String PASSPORTGID ="";
    public   static String AUTHORIZATIONCODE ="";
    private ReactApplicationContext mContext;
    private BookDbManager bookDbManager;
    /**
     * Book last parsed, looked up or saved by a shelf method; downloadedUpdate reads its bibGid,
     * so each reassignment changes which book the progress events describe.
     */
    private PassportEboksheftDTO passport;

    public MyIntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        this.bookDbManager  = new BookDbManager(mContext);
        myDownloadListener = new MyDownloadListener();
    }

    /**
     * @return the name of this module. This will be the name used to {@code require()} this module
     * from javascript.
     */
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 拨打电话
     */
    @ReactMethod
    public void rnCallNative(String phone) {
        // ACTION_CALL with a tel: URI dials directly instead of showing the dialer;
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a context that
        // is not an Activity.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:" +phone));//phone为要拨打的电话号码
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

    }

    /**
     * Native向RN推送消息
     *
     * @param msg
     */
    public void nativeCallRn(String msg) {
        L.d(EVENT_NAME + msg+"LocalID"+ RN_LOCALID);
        // Emits msg under EVENT_NAME through the device event emitter; only JavaScript listeners
        // registered for that name receive it.
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_NAME, msg);
    }

    /**
     * Native向RN推送消息 登陆成功后刷新相关页面
     * @param msg
     */
    public void nativeCallRnLoginForRefresh(int msg) {
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_NAME_LOGIN_FOR_REFRESH, msg);
    }
    public void nativeCallRnPouse(Object msg) {
        L.d(EVENT_NAME + msg);
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_NAME_POUSE, msg);
    }


    /**
     * RN向Native发送消息
     * 通过Callback实现
     */
    @ReactMethod
    public void rnCallNativeFromCallback(String msg, Callback callback) {
        // For msg "abc" the result is "处理结果：abc".
        String result = "处理结果：" + msg;
        try {
            // Sleeps three seconds on the calling thread before the callback runs, so JavaScript
            // gets the reply only after that delay.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        callback.invoke(result);
    }

    /**
     * RN向Native发送消息
     * 通过Promise实现
     */
    @ReactMethod
    public void rnCallNativeFromPromise(String msg, Promise promise) {
        Log.e("---","adasdasda");
        String result = "处理结果：" + msg;
        // Resolves at once; this method never rejects the promise.
        promise.resolve(result);
    }

    /**
     * rn 调用native打开我的书架
     */
    @ReactMethod
    public void rnCallNativeToShelf() {
             Intent intent = new Intent(mContext, BookShelfActivity.class);
             // NEW_TASK is needed here for the same reason as in rnCallNative: the start comes
             // from a non-Activity context.
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             mContext.startActivity(intent);
    }

    /**
     * rn 调用native 打开阅读页面
     * 阅读类型 pageType 为read 时使用gid，否则使用bibGid
     */
    @ReactMethod
    public void rnCallNaticeToReaderBook(String json,String pageType) {
        // The JSON must describe a book; the parsed book replaces the shared passport field, which
        // also changes what downloadedUpdate reports.
        JSONObject jsons = (JSONObject) JSON.parse(json);
        passport = jsons.toJavaObject(PassportEboksheftDTO.class);
        Intent intent = new Intent(mContext, ReaderWebActivity.class);
        if(pageType.equals("read")){
            intent.putExtra("dstPath", "http://www.bookserver.example/reader/reader.html?bib="+passport.getGid());
        }else {
            intent.putExtra("dstPath", "http://www.bookserver.example/reader/reader.html?bib="+passport.getBibGid());
        }
        // The book title goes to the reader screen as bibName.
        intent.putExtra("bibName", passport.getBibName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * rn 调用native 关闭当前页面
     */
    @ReactMethod
    public void rnCallNativeToMain() {
        // Closes whatever activity currently hosts the React view, returning to the screen beneath
        // it.
        Activity activity = mContext.getCurrentActivity();
        activity.finish();
    }

    @ReactMethod
    public void scanActionCallReceive() {
        Activity activity = mContext.getCurrentActivity();
        CaptureActivity.intentStart(activity, 0, 0);
    }
    /**  图书馆推荐图书
     * rn 调用native 调用native接口回调h5
     */
    @ReactMethod
    public void rnCallNativeToRecommd(String bibGid,String isbn,int ebook,Callback callback) {
        // Relays the request's reply with the message text as the first argument and arg1 as the
        // second, so JavaScript tells the outcome apart by arg1.
        Handler successHandler = new Handler() {
            public void handleMessage(Message msg) {

                if(msg.arg1 ==1) {
                    callback.invoke(msg.obj.toString(),msg.arg1);
                }else {
                    callback.invoke(msg.obj.toString(),msg.arg1);
                }

            }

        };
        // Sends the static passport and organisation ids, so these must be set before JavaScript
        // calls this.
        new AddRecommendInfo().addCommnet(PASSPORTGID, ORGGID,bibGid,isbn,ebook,successHandler);
    }


    /**
     * rn 调用native 图书加入书架
     */
    @ReactMethod
    public void rnCallNativeToAddShelf(String bibGid, Callback callback) {
        Handler successHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // A missing status key reads as 0, giving ("0", 0); status 1 gives ("1", 1).
                int state = data.getInt("status");
                callback.invoke(String.valueOf(state),state);
            }
        };
        int sucess = -1;
        new AddPassportEbookSheft().addCommnet(PASSPORTGID,bibGid,0,"0",successHandler,sucess);
    }

    /**
     * rn 调用native 图书加入书架
     * isAddShelf 为true 时表示已在书架，直接返回本地id
     * @param json 点击的图书
     */
    @ReactMethod
    public void rnCallNativeToAutoAddShelf(String json,String isAddShelf,Callback callback) {
         // Reuses the shared passport field and tags it with the current PASSPORTGID, so a saved
         // row carries the current account id.
         JSONObject jsons = (JSONObject) JSON.parse(json);
         passport = jsons.toJavaObject(PassportEboksheftDTO.class);
        passport.setPassportGid(PASSPORTGID);
        final List<PassportEboksheftDTO> books = new ArrayList<>();
        // Without a download URL nothing is added, and the callback gets an error text instead of
        // an id.
        if(passport.getDownloadUrl() != null) {
            Handler successHandler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Reply to the add-to-shelf request. The book is saved locally only when
                        // status is 1: the returned shelf id from result becomes gid, and the
                        // original gid moves to bibGid. Any other status leaves the callback
                        // uninvoked.
                        case -1:
                            Bundle data = msg.getData();
                            int state = data.getInt("status");
                            String bookshelf = data.getString("result");
                            if (state == 1) {
                                passport.setBibGid(passport.getGid());
                                passport.setGid(bookshelf);
                                passport.setBookSorce("0");
                                // The returned local id becomes RN_LOCALID and reaches JavaScript
                                // as a string; for example, id 12 gives "12".
                                int bookid = bookDbManager.savePassportEboksheftDTO(passport);
                                RN_LOCALID = bookid;
                                callback.invoke("" + bookid);
                            }
                            break;
                        // Book reported as already on the shelf: it is looked up locally by its
                        // bibGid. If no local row exists, the server add request is issued with
                        // this same handler, so case -1 saves the book.
                        case 2000:
                            passport.setBibGid(passport.getGid());
                            PassportEboksheftDTO stored = bookDbManager.getPassportEboksheftDTO(passport);
                            if (stored == null) {
                                new AddPassportEbookSheft().addCommnet(PASSPORTGID, passport.getGid(), 0, "0", this, -1);
                                break;
                            }
                            // The stored row replaces passport, so its id and bibGid drive later
                            // progress events.
                            passport = stored;
                            RN_LOCALID = passport.getId();
                            callback.invoke(passport.getId() + "");
                            break;
                    }
                }
            };
            L.d(isAddShelf);
            // Only the exact string "true" takes the already-on-shelf path; null or any other
            // value goes straight to the server add request.
            if(isAddShelf != null && isAddShelf.equals("true")){
                successHandler.sendEmptyMessage(2000);
            } else {
                new AddPassportEbookSheft().addCommnet(PASSPORTGID, passport.getGid(), 0, "0", successHandler,-1);
            }
        }else {
            callback.invoke("下载地址无效");
        }

    }

    /**
     * 调用原生登陆模块
     */
    @ReactMethod
    public void rnCallNativeToLogin() {
        Activity activity = mContext.getCurrentActivity();
        // Opens login for a result with REQUEST_CODE, using the current activity as the caller.
        UserLoginActivity.intentStart(activity,true,REQUEST_CODE);
    }

    /**
     * 图书 加书架 下载
     * @param json 点击的图书
     */
    @ReactMethod
    public void rnCallNativeToAddShelfDown(String json,String ispouse,final String isAdded,final Callback callback) {
        // The network type is read before any dialog, so the prompt decision uses the type at call
        // time.
        int typecode = AppStateUtils.getNetType();
        JSONObject jsons = (JSONObject) JSON.parse(json);
       final  PassportEboksheftDTO passports = jsons.toJavaObject(PassportEboksheftDTO.class);
        // gid is copied to bibGid before the lookup, matching how the add path stores books.
        passports.setBibGid(passports.getGid());
        passports.setPassportGid(PASSPORTGID);
        final List<PassportEboksheftDTO> books = new ArrayList<>();
        // The lookup result goes into the shared passport field. doDownBook uses that field, not
        // passports, to choose between downloading the stored row and adding the book first.
        passport = bookDbManager.getPassportEboksheftDTO(passports);
        final Handler successHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    // After an add with status 1, the saved book gets its local id, becomes the
                    // tracked book and is the only entry in books, so startDownload receives
                    // exactly one book. JavaScript then gets "2".
                    case -1:
                        Bundle data = msg.getData();
                        int state = data.getInt("status");
                        String bookshelf = data.getString("result");
                        if (state == 1) {
                        passports.setGid(bookshelf);
                        passports.setBookSorce("0");
                        int bookid = bookDbManager.savePassportEboksheftDTO(passports);
                        passports.setId(bookid);
                        RN_LOCALID = bookid;
                        setPassport(passports);
                        books.add(passports);
                        startDownload(books);
                        callback.invoke("2");
                        }
                        break;
                    // Already on the shelf: books already holds the stored row queued by
                    // doDownBook.
                    case 1000:
                        startDownload(books);
                        break;
                }
            }
        };
        // 数据网路下提示下载
        if(typecode == 1){
            // The prompt appears only for network type 1. Choice 0 proceeds; any other choice
            // answers JavaScript with "1" and downloads nothing.
            DialogUtil.showAlertCustom(mContext.getCurrentActivity(), "", "数据网路下确定下载", new String[]{"确定", "取消"}, new MyCallback<Integer>() {
                @Override
                public void onCallback(Integer data) {
                    if (data == 0) {
                        doDownBook(passports, isAdded, books, successHandler, -1);
                    }else {
                        callback.invoke("1");
                    }
                }
            });
        }else {
            doDownBook(passports, isAdded, books, successHandler, -1);
        }
    }

    /**
     * Does nothing when the database reports the book as downloading or it has no download URL; in
     * those cases neither the handler nor the callback is reached.
     */
    private void doDownBook(PassportEboksheftDTO passports, String isAdded, List<PassportEboksheftDTO> books, Handler successHandler, int sucess) {
        boolean isDowning = bookDbManager.getIsDown(passports);
        if (!isDowning && passports.getDownloadUrl()!= null){
            // 已在书架则直接下载，否则先加入书架再下载
            if (passport !=null) {
                // The stored row is queued, and message 1000 hands it to startDownload through the
                // handler.
                books.add(this.passport);
                RN_LOCALID = this.passport.getId();
                successHandler.sendEmptyMessage(1000);
            }else {
                L.d(passports.getAuthor());
                new AddPassportEbookSheft().addCommnet(PASSPORTGID, passports.getGid(), 0, "0", successHandler,sucess);
            }
        }
    }

    /**
     * 判断图是否 书架
     */
    @ReactMethod
    public void rnCallNativeToIsAddLocal(String json) {
        // A null json is ignored. Failures in conversion or lookup are caught and printed, leaving
        // RN_LOCALID as it was.
        if(json != null){
            JSONObject jsons = (JSONObject) JSON.parse(json);
            try {
                PassportEboksheftDTO passports = jsons.toJavaObject(PassportEboksheftDTO.class);
                passports.setPassportGid(PASSPORTGID);
                passports.setBibGid(passports.getGid());
                // When the lookup returns null, passport becomes null, which stops
                // downloadedUpdate from emitting, while RN_LOCALID keeps its old value.
                passport = bookDbManager.getPassportEboksheftDTO(passports);
                if(passport != null){
                    RN_LOCALID = passport.getId();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 暂停下载
     * @param id native  电子书id
     */
    @ReactMethod
    public void rnCallNativeToAddPouseDown(String id,Callback callback) {
        L.d("============"+id);
        // Pauses only while the download service is running. The id must be a decimal integer
        // string, or parseInt throws before the callback runs.
        if(AppStateUtils.isServiceRunning(DownloadService.class.getName())){
            if(id != null){
                AppStateUtils.mDownloadManage.pause(Integer.parseInt(id));
            }
        }
        // When no exception occurs, the callback always gets "暂停", even if nothing was paused.
        callback.invoke("暂停");
    }

    /**
     * 原生处理网络提示
     */
     public void rnCheckNetwork() {
        int typecode = AppStateUtils.getNetType();
             // 数据网路下提示下载
        if(typecode == 2){
            DialogUtil.showAlertCustom(mContext.getCurrentActivity(), "", "数据网路下确定下载", new String[]{"确定", "取消"}, new MyCallback<Integer>() {
                @Override
                public void onCallback(Integer data) {
                    if (data == 0) {
                    }
                }
            });
        }
     }

    /****
     * 提醒您可以找寻自己想看的书，并推荐图书馆购买版权
     */
    @ReactMethod
    public void RNInvokeOCSaveRecommendation() {
        // Not logged in (empty stored passportGid): the alert shows every time. Logged in: it
        // shows only while the stored showNum is still 1.
        String passport =SPUtils.get("passportGid","").toString();
        if(TextUtils.isEmpty(passport)){
            showAlert();
        }else {
            // For example, the first logged-in call reads 1, shows the alert and stores 2, so
            // later calls skip it.
            int  time =(int) SPUtils.get("showNum",1);
            if(time  ==1){
                showAlert();
            }
        }
    }

    private void showAlert() {
        DialogUtil.showAlert(mContext.getCurrentActivity(), "您可以找寻自己想看的书，并推荐图书馆购买版权。", new MyCallback() {
            @Override
            public void onCallback(Object data) {

            }
        });
        // showCount starts at 1, so the first two alerts store 2 and then 3; after that, showNum
        // is no longer written.
        if (showCount <= 2) {
            SPUtils.put("showNum", ++showCount);
        }
    }
    /**
     * 显示确定/取消对话框，并把选择结果回调给RN
     * @param msg 提示内容
     */
    @ReactMethod
    public void showDialog(String msg,Callback callback) {
        // Whatever value the dialog reports for the chosen button is passed unchanged to
        // JavaScript.
        DialogUtil.showAlertOkCancel(mContext.getCurrentActivity(), msg, new MyCallback() {
            @Override
            public void onCallback(Object data) {
                    callback.invoke(data);
            }
        });
    }

    /**
     * 分享图书
     * @param bookstr 图书json
     * 参数 type 操作类型（type为read  阅读全文）
     */
    @ReactMethod
    public void rnCallNaticeToShare(String bookstr,String type) {
        if(bookstr != null){
            PassportEboksheftDTO passports = null;
            JSONObject jsons = (JSONObject) JSON.parse(bookstr);
            passports = jsons.toJavaObject(PassportEboksheftDTO.class);
            String targetUrl;
            // "read" links the detail page by gid, and any other type by bibGid; both links carry
            // the static organisation and passport ids.
            if(type.equals("read")){
                 targetUrl  = "http://www.bookserver.example/wap/html/readingbook/bookDetail.html?bibGid=" + passports.getGid()+"&org_gid="+ORGGID+"&passportGid="+PASSPORTGID;
            }else {
                 targetUrl  = "http://www.bookserver.example/wap/html/recommend/bookDetail.html?bibGid=" + passports.getBibGid()+"&org_gid="+ORGGID+"&passportGid="+PASSPORTGID;
            }

            // The cover path from picUrl is appended to the server host to form the image address.
            ShareUtils.shareBook(mContext,"http://www.bookserver.example" + passports.getPicUrl(), passports.getBibName(), "我在田田阅读上看到这本书，推荐给你！", targetUrl);

        }
    }

    /**
     * 判断图书是否已下载
     * @param json 图书json
     * 回调参数：是否已下载，是否为pdf
     */
    @ReactMethod
    public void isdowloadBookself(String json,Callback callback) {
        // A null or empty json gives no callback at all.
        if(!TextUtils.isEmpty(json)){
            JSONObject jsons = (JSONObject) JSON.parse(json);
            String passport = SPUtils.get("passportGid","").toString();
            PassportEboksheftDTO passports = jsons.toJavaObject(PassportEboksheftDTO.class);
            passports.setPassportGid(passport);
            passports.setBibGid(passports.getGid());
            boolean isdowload =false;
            L.d(passports.getDownloadUrl());
            // The suffix check ignores case, so a URL ending in ".PDF" counts as pdf. Pdf books
            // report (false, true) without consulting the database.
            if(passports.getDownloadUrl() != null && passports.getDownloadUrl().toLowerCase().endsWith("pdf")){//pdf图书
                callback.invoke(isdowload,true);
            }else {
                isdowload = bookDbManager.getIsDown(passports);
                callback.invoke(isdowload,false);
            }
        }
    }
    /**
     * 已登录时把orgGid和passportGid回调给RN
     */
    @ReactMethod
    public void rnInvokeisLoginCallBack(Callback callback) {
        // The callback runs only when isRNLogined returns true; otherwise JavaScript gets no
        // reply.
        boolean logined = UserLoginActivity.isRNLogined(mContext.getCurrentActivity(), true, REQUEST_CODE);
        if (logined) {
            String passport = SPUtils.get("passportGid","").toString();
            String orgGid = SPUtils.get("orgGid","").toString();
            callback.invoke(orgGid,passport);
        }
    }
    /**
     * If the service is running and its manager exists, the manager gets the listener and the
     * books. If the service is not running, it is started and bound, and the books wait in the
     * connection until onServiceConnected.
     */
    public void startDownload(List<PassportEboksheftDTO>  books){
        try {
            if (AppStateUtils.isServiceRunning(DownloadService.class.getName())) {
                if (AppStateUtils.mDownloadManage != null) {
                     AppStateUtils.mDownloadManage.setAllListener(myDownloadListener);
                    AppStateUtils.mDownloadManage.start(books);
                }
            } else {
                Intent intent = new Intent(mContext, DownloadService.class);
                mContext.startService(intent);
                // The connection is kept in the static AppStateUtils.conn, shared app-wide state.
                AppStateUtils.conn = new MyServiceConnection(books);
                mContext.bindService(intent, AppStateUtils.conn, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the work to start once binding completes: either a list of books or one book
     * described by gid, progress, id and URL.
     */
    class MyServiceConnection implements ServiceConnection {
        String bookGid;
        int progress;
        int id;
        String urlPath;
        List<PassportEboksheftDTO> books;

        public MyServiceConnection(String bookGid, int progress, int id, String urlPath){
            this.bookGid = bookGid;
            this.progress=progress;
            this.id=id;
            this.urlPath=urlPath;
        }

      public MyServiceConnection(List<PassportEboksheftDTO>  books){
            this.books = books;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to DownloadManager and kept as the shared manager, so later
            // startDownload calls reuse it while the service runs.
            AppStateUtils.mDownloadManage = (DownloadManager) service;
            AppStateUtils.mDownloadManage.setAllListener(myDownloadListener);
            // A null books selects the single-book start; this class only uses the list
            // constructor.
            if(books != null){
                AppStateUtils.mDownloadManage.start(books);
            }else{
                AppStateUtils.mDownloadManage.start(bookGid, progress, id, urlPath);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * Called by the download handler so the newly saved book becomes the one whose progress is
     * forwarded.
     */
    public void setPassport(PassportEboksheftDTO passport) {
        this.passport = passport;
    }


    /**
     * arg1 is compared with RN_LOCALID and arg2 is sent as progress. For example, with RN_LOCALID
     * 12, a message with arg1 12 and arg2 40 emits progress 40 with passport's bibGid on
     * nativeCallRn, while a message for id 13 is dropped.
     */
    private void downloadedUpdate(Message msg){
        JSONObject jsonObject = new JSONObject();
        L.d("msg.arg1" + msg.arg1 + "passport.getId()" + (passport == null ? "null" : passport.getId()));
        if(msg.arg1 == RN_LOCALID && passport != null){
            jsonObject.put("progress", msg.arg2);
            jsonObject.put("bibGid",passport.getBibGid());
            nativeCallRn(jsonObject.toJSONString());
        }

    }

}
