/*
 * Shows a book's detail page in a WebView and turns the page's link clicks into native actions:
 * downloading the book or adding it to the user's shelf. The page address comes from the launching
 * intent, either given whole or built from orgGid and bibGid, and bibGid is kept for the later
 * requests. Link clicks pass through actionUrl to doDownload or addToShelf. Each of those sends an
 * AddPassportEbookSheft request that answers through the shared handler. A download reply stores a
 * shelf row via saveDb, then starts and binds DownloadService so the file download begins once the
 * service connects.
 */
package com.privemex.main.web;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.bean.PassportEboksheftDTO;
import com.privemex.constants.UrlPath;
import com.privemex.datebase.BookDbManager;
import com.privemex.http.download.DownloadManager;
import com.privemex.http.imp.AddPassportEbookSheft;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.service.DownloadService;
import com.privemex.utils.AppStateUtils;
import com.privemex.utils.L;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.utils.UrlParamUtils;
import com.privemex.view.CenterDialog;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 图书详情
 */
@ContentView(R.layout.activity_book_detail)
public class DetailWebActivity extends BaseActivity {

    @ViewInject(R.id.wv_book_detail_content)
    private WebView wvContent;
    @ViewInject(R.id.tv_comm_top_title)
    private TextView tvTitle;
    @ViewInject(R.id.iv_comm_top_right)
    private ImageView ivShare;
    /**
     * Address loaded into the WebView; initIntentData sets it before initView reads it.
     */
    private String url;
    private String orgGid;
    /**
     * Book id sent with every shelf and download request; stays null if the page was opened by a
     * url whose query lacks bibGid.
     */
    private String bibGid;
    private CenterDialog centerDialog;
    /**
     * Taken from the downurl parameter of the last Download link and read later by the handler
     * when it builds the service connection, so a second click before the reply arrives replaces
     * it.
     */
    private String downLoadUrl;

    /**
     * Passed as the message what code with each request, so the one handler can tell download
     * replies from add-to-shelf replies.
     */
    public static final int MSG_WHAT_DOWNLOAD = 0;
    public static final int MSG_WHAT_ADDTOSHELF = 1;

    /**
     * Receives request replies; each message carries status and result in its data bundle, and
     * only status 1 with a non-null result counts as success.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();
            int state = data.getInt("status");
            switch (msg.what) {
                case MSG_WHAT_DOWNLOAD:
                    boolean result = data.getString("result") != null;

                    if (state == 1 && result) {
                        String bibGid = data.getString("bibGid");
                        // For a download reply, result is used as the gid of the shelf record and
                        // bibGid is read from the reply rather than the field; the returned row id
                        // is passed on to the download.
                        int id = saveDb(bibGid, data.getString("result"));
                        // 服务端保存成功，然后再开启下载服务
                        final Intent it = new Intent(DetailWebActivity.this, DownloadService.class);
                        // Started as well as bound so the service keeps running after the activity
                        // unbinds or finishes; the connection is kept in AppStateUtils so it can
                        // be reached outside this activity.
                        startService(it);
                        // Progress starts at 0, and downLoadUrl is the value saved by the most
                        // recent Download link.
                        AppStateUtils.conn = new MyServiceConnection(bibGid, 0, id, downLoadUrl);
                        bindService(it, AppStateUtils.conn, BIND_AUTO_CREATE);

                    } else {
                        T.showCenter(-1, getString(R.string.download_shelf_failed));
                    }
                    break;
                case MSG_WHAT_ADDTOSHELF:
                    boolean addToShelfResult = data.getString("result") != null;
                    if (state == 1 && addToShelfResult) {
                        // reload is static and may never have been set, so it is checked before
                        // the shelf listener is told to refresh.
                        if (reload != null) {
                            reload.onReload();
                        }
                        T.showCenter(-1, getString(R.string.join_shelf_success));
                        // Calls the page's joinShelf script so the page can show the new shelf
                        // state.
                        wvContent.loadUrl("javascript:joinShelf();");

                    } else {
                        T.showCenter(-1, getString(R.string.join_shelf_failed));
                    }
                    break;
            }
        }
    };

    /**
     * Returns the local row id for this user and book. If getPassportEboksheftDTO finds a matching
     * record, its id is reused, so repeated downloads of one book add no duplicate rows. Otherwise
     * the new record is saved and the id from savePassportEboksheftDTO is returned. The user id
     * comes from the stored passportGid and defaults to an empty string.
     */
    private int saveDb(String bibGid, String gid) {
        PassportEboksheftDTO passportEboksheftDTO = new PassportEboksheftDTO();
        passportEboksheftDTO.setBibGid(bibGid);
        passportEboksheftDTO.setGid(gid);
        passportEboksheftDTO.setBookSorce("0");
        passportEboksheftDTO.setPassportGid((String) SPUtils.get("passportGid",""));
        BookDbManager bookDbManager = new BookDbManager(this);
        PassportEboksheftDTO shelved = bookDbManager.getPassportEboksheftDTO(passportEboksheftDTO);
        if (shelved != null) {
            return shelved.getId();
        }
        return bookDbManager.savePassportEboksheftDTO(passportEboksheftDTO);
    }

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        // initIntentData must run before initView, which loads the url it sets.
        initTitle();
        initIntentData();

        initView();

    }

    /**
     * Handles two launch forms. Without a url extra, the address is built from the orgGid and
     * bibGid extras, e.g. orgGid=A and bibGid=B give PATH +
     * /app/html/ebookread/webBookDetail.html?orgGid=A&bibGid=B, and a missing extra is joined as
     * the text null. With a url extra, the ids are read back out of its query instead.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        if (url == null) {
            orgGid = intent.getStringExtra("orgGid");
            bibGid = intent.getStringExtra("bibGid");
            url = UrlPath.PATH + "/app/html/ebookread/webBookDetail.html?" +
                    "orgGid=" + orgGid +
                    "&bibGid=" + bibGid;
        } else {
            analyzeUrl();
        }

        L.d(url);
    }

    /**
     * <p>功能描述：分析url，获取其中 orgGid 和 bibGid</p>
     */
    private void analyzeUrl() {
        // Keys other than bibGid and orgGid are ignored and null entries are skipped; if a key
        // repeats, the last value wins because each match overwrites the field.
        List<UrlParamUtils.Param> urlParams = new UrlParamUtils().getUrlParams(url);
        for (int i = 0; i < urlParams.size(); i++) {
            UrlParamUtils.Param param = urlParams.get(i);
            if (param != null && "bibGid".equals(param.getKey())) {
                bibGid = param.getValue();
            } else if (param != null && "orgGid".equals(param.getKey())) {
                orgGid = param.getValue();
            }
        }
    }

    private void initView() {

        final WebSettings settings = wvContent.getSettings();
        // web js enabled
        settings.setJavaScriptEnabled(true);
        // Support zoom
        settings.setSupportZoom(true);

        // Auto zoom
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // On a back key press the WebView steps back through its own history and consumes the
        // event; with no history it returns false so the activity handles back as usual.
        wvContent.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {

                    if (wvContent.canGoBack()) {
                        wvContent.goBack();
                        return true;
                    }

                }

                return false;
            }
        });

        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is routed through actionUrl and true is returned, so the
                // WebView never follows a link by itself; ordinary links are loaded explicitly
                // there.
                actionUrl(view, url);
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                L.d(url);
            }

        });

        L.d(url);
        wvContent.loadUrl(url);

    }

    /**
     * <p>功能描述：处理JS调用的功能</p>
     */
    private void actionUrl(WebView view, String url) {
        UrlParamUtils urlParamUtils = new UrlParamUtils();
        List<UrlParamUtils.Param> urlParams = urlParamUtils.getUrlParams(url);

        if (url.contains("http://app//TianTianReader/")) {
            boolean state = Boolean.parseBoolean(urlParamUtils.get(urlParams, "status"));
            if (url.contains("http://app//TianTianReader/BookDetail/Download")) {
                // Saved before doDownload because the download address is needed only later, when
                // the server reply reaches the handler.
                downLoadUrl = urlParamUtils.get(urlParams, "downurl");
                doDownload(state);

            } else if (url.contains("http://app//TianTianReader/BookDetail/AddToShelf")) {
                addToShelf(state);
            }

        } else {
            // Any link outside the app prefix is loaded into the same WebView.
            view.loadUrl(url);
        }
    }

    /**
     * Does nothing unless isLogined reports a logged-in user. With status true it sends an
     * add-to-shelf request whose reply arrives as MSG_WHAT_ADDTOSHELF; with status false it shows
     * the unavailable-book message.
     */
    private void addToShelf(boolean state) {
        // 是否登录的判断
        if (UserLoginActivity.isLogined(this, false)
                && UserLoginActivity.isLogined(this, false)) {
            if (state) {
                //加入书架
                String passportGid = (String) SPUtils.get("passportGid", "");
                new AddPassportEbookSheft().addCommnet(passportGid, bibGid, 0, "0", handler, MSG_WHAT_ADDTOSHELF);
            } else {
                // 图书下架等原因暂时无法使用该功能！
                T.showCenter(-1, getString(R.string.no_book_find));
            }
        }

    }

    /**
     * <p>功能描述：下载图书</p>
     */
    private void doDownload(boolean state) {

        // 是否登录的判断
        if (UserLoginActivity.isLogined(this, false)
                && UserLoginActivity.isLogined(this, false)) {
            if (state) {

                // 图书有效，准备做下面的操作
                // 当前网络
                int netType = AppStateUtils.getNetType();
                // Net type 0 means no network and 1 means mobile data, per the branch comments;
                // any other value downloads without asking.
                if (netType == 0) {
                    // 当前没有可用的网络，不允许下载
                    T.showCenter(-1, "当前无网络，请连接网络之后下载！");
                } else if (netType == 1) {
                    // The stored allowNetDownload flag, set by the dialog's second button, skips
                    // the question on mobile data.
                    boolean isAllowNetDownload = (boolean) SPUtils.get("allowNetDownload", false);
                    if (!isAllowNetDownload) {
                        // 移动网络下尚未允许下载，询问用户
                        if (centerDialog == null) {
                            // The dialog is built once and reused for later downloads.
                            initDialog();
                        }
                        centerDialog.show();
                    } else {
                        // 发起下载请求
                        String passportGid = (String) SPUtils.get("passportGid", "");
                        // Download requests pass null where add-to-shelf passes "0", and their
                        // reply is handled as MSG_WHAT_DOWNLOAD.
                        new AddPassportEbookSheft().addCommnet(passportGid, bibGid, 0, null, handler, MSG_WHAT_DOWNLOAD);

                    }

                } else {
                    // 发起下载请求

                    String passportGid = (String) SPUtils.get("passportGid", "");
                    new AddPassportEbookSheft().addCommnet(passportGid, bibGid, 0, null, handler, MSG_WHAT_DOWNLOAD);

                }
            } else {
                // 图书下架等原因暂时无法使用该功能！
                T.showCenter(-1, getString(R.string.no_book_find));
            }
        }
    }

    /**
     * 初始化对话框
     */
    private void initDialog() {
        // Builds the mobile-data prompt with three buttons sharing one listener, which dismisses
        // the dialog on any click. Button 1 requests the download once. Button 2 also stores
        // allowNetDownload so later mobile downloads skip the prompt. Any other id just closes it.
        centerDialog = new CenterDialog(this);
        centerDialog.setTitle("是否允许移动网络下载?");
        centerDialog.setAllListener(3, new String[]{"取消", "始终允许", "允许一次"}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String passportGid = (String) SPUtils.get("passportGid", "");
                centerDialog.dismiss();
                switch (v.getId()) {
                    case R.id.tv_data_flow_button1:
                        new AddPassportEbookSheft().addCommnet(passportGid, bibGid, 0, null, handler, MSG_WHAT_DOWNLOAD);
                        break;
                    case R.id.tv_data_flow_button2:
                        // always download
                        SPUtils.put("allowNetDownload", true);
                        new AddPassportEbookSheft().addCommnet(passportGid, bibGid, 0, null, handler, MSG_WHAT_DOWNLOAD);
                        break;
                }
            }
        });


    }

    private void initTitle() {
        tvTitle.setText(R.string.book_detail);
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setImageResource(R.mipmap.share);
    }

    @Event(value = {R.id.iv_comm_top_back, R.id.iv_comm_top_right})
    private void onClick(View v) {

        switch (v.getId()) {
            // 关闭页面
            case R.id.iv_comm_top_back:
                back();
                break;
            case R.id.iv_comm_top_right:
                // 打开分享页面的详细信息
                showShare();
                break;
        }
    }

    /**
     * Same rule as the back key: step back in page history when possible, otherwise close the
     * activity.
     */
    private void back() {
        if (wvContent != null && wvContent.canGoBack()) {
            wvContent.goBack();
        } else {
            finish();
        }
    }

    private void showShare() {

    }

    /**
     * 页面跳转
     *
     * @param context
     * @param bibGid
     * @param orgGid
     */
    public static void intentStart(Context context, String bibGid, String orgGid) {
        // This form makes initIntentData build the detail address from the two ids.
        Intent intent = new Intent(context, DetailWebActivity.class);
        intent.putExtra("orgGid", orgGid);
        intent.putExtra("bibGid", bibGid);
        context.startActivity(intent);
    }

    /**
     * 页面跳转
     *
     * @param context
     * @param url
     */
    public static void intentStart(Context context, String url) {
        // This form loads the given address as is and parses orgGid and bibGid from its query.
        Intent intent = new Intent(context, DetailWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public interface ReloadListener {
        /**
         * 重新加载数据
         */
        void onReload();
    }

    /**
     * Reload call back.
     */
    private static ReloadListener reload;

    /**
     * reload the data
     * @param listener
     */
    public static void setOnReloadListener(ReloadListener listener){
        // The field is static, so the listener outlives this activity and is shared by every
        // instance; it stays set until replaced.
        reload = listener;
    }

    /**
     * Holds the download arguments until the service is bound, then starts the transfer with them.
     */
    class MyServiceConnection implements ServiceConnection {

        String bookGid;
        int progress;
        int id;
        String urlPath;

        public MyServiceConnection(String bookGid, int progress, int id, String urlPath) {
            this.bookGid = bookGid;
            this.progress = progress;
            this.id = id;
            this.urlPath = urlPath;
        }

        /**
         * The binder is cast to DownloadManager and kept in AppStateUtils, then started with the
         * book id, the starting progress, the local row id and the download address.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //建立连接后的回调
            AppStateUtils.mDownloadManage = (DownloadManager) service;
            // 开始下载
            AppStateUtils.mDownloadManage.start(bookGid, progress, id, urlPath);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
