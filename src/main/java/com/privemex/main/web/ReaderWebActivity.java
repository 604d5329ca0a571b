/*
 * Shows a book's reading page in a WebView, with a slide-in top and bottom menu laid over it. The
 * page address is the dstPath extra with the current orgGid and passportGid appended. A tap
 * without movement toggles the menus. Link clicks go through actionUrl, which opens login, native
 * screens or DetailWebActivity for special links and loads everything else in place. When the
 * login screen returns, the address is rebuilt with the ids re-read and the page reloads.
 */
package com.privemex.main.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.base.BaseApp;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.tiantianRN.MainActivity;
import com.privemex.tiantianRN.RecommedRNActivity;
import com.privemex.tiantianRN.module.MyIntentModule;
import com.privemex.utils.IntentJumpUtils;
import com.privemex.utils.L;
import com.privemex.utils.UrlParamUtils;
import com.privemex.view.BorderView;

public class ReaderWebActivity extends BaseActivity {
    private String dstPath;
    private WebView webView;
    /**
     * Set on touch down and cleared on any move, so only a tap without dragging toggles the menu.
     */
    private boolean isShow;
    private RelativeLayout rlTopMenu, menuView, rlBottomMenu, readerView;
    private ViewAnimator vaBottomSwicher;
    private TextView tvName;
    private ImageView ivBookMark, ivWenZi;
    private LinearLayout llBack;
    private ReaderOnClickListener onClickListener;
    private String bookNme;
    /**
     * Its ordinal is used as the index of the child shown in vaBottomSwicher, so the enum order
     * must match the switcher's child order.
     */
    private BottomBarMode mBottomBarMode = BottomBarMode.Main;
    private int id;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        dstPath = getIntent().getStringExtra("dstPath");
        bookNme= getIntent().getStringExtra("bibName");
        id= getIntent().getIntExtra("id", 0);
        // dstPath is expected to already hold a query, since the ids are joined with &; if the
        // extra is absent, the result starts with the text null.
        dstPath = dstPath + "&orgGid=" + MyIntentModule.ORGGID + "&passportGid=" + MyIntentModule.PASSPORTGID;
        initView();
    }

    private void initView() {
        onClickListener = new ReaderOnClickListener();
        // The menu layout is inflated without a parent and later added on top of the reader view.
        menuView = (RelativeLayout) getLayoutInflater().inflate(R.layout.menu_reader, null);
        rlTopMenu = (RelativeLayout) menuView.findViewById(R.id.rl_top_menu);
        rlBottomMenu = (RelativeLayout) menuView.findViewById(R.id.rl_bottom_menu);
        vaBottomSwicher = (ViewAnimator) menuView.findViewById(R.id.va_bottom_swicher);
        tvName = (TextView) menuView.findViewById(R.id.tv_name);
        ivBookMark = (ImageView) menuView.findViewById(R.id.iv_bookmark);
        ivWenZi = (ImageView) menuView.findViewById(R.id.iv_wenzi);
        llBack = (LinearLayout) menuView.findViewById(R.id.ll_back);
        ivWenZi.setOnClickListener(onClickListener);
        tvName.setOnClickListener(onClickListener);
        // Every child of llBack gets the shared listener, and ReaderOnClickListener later casts
        // each of them to BorderView.
        for (int i = 0; i < llBack.getChildCount(); i++) {
            llBack.getChildAt(i).setOnClickListener(onClickListener);
        }
        // Menus start hidden; INVISIBLE still lays them out, so getHeight() gives the slide
        // distance that showMenu and closeMenu use.
        rlTopMenu.setVisibility(View.INVISIBLE);
        rlBottomMenu.setVisibility(View.INVISIBLE);

        readerView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_comm_simple, null);
        webView = (WebView) readerView.findViewById(R.id.wv_comm_simple_content);
        // The later child is drawn above the earlier one, so the menu overlays the page.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.addView(readerView);
        relativeLayout.addView(menuView);

        setContentView(relativeLayout);
        RelativeLayout rlTop = (RelativeLayout) readerView.findViewById(R.id.rl_comm_simple_top);
        // The simple layout's own title bar is hidden; the menu supplies the book name and the
        // close action.
        rlTop.setVisibility(View.GONE);

        tvName.setText(bookNme != null ? bookNme : " 阅读");

        final WebSettings settings = webView.getSettings();
        // web js enabled
        settings.setJavaScriptEnabled(true);
        // Support zoom
        settings.setSupportZoom(true);

        // Auto zoom
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        // Returns false so the WebView still receives the touch and can scroll; whether to open or
        // close is decided on each tap by rlTopMenu.isShown().
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //当手指按下的时候
                        isShow = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        //当手指抬起的时候
                        if (isShow) {
                            if (rlTopMenu.isShown()) {
                                closeMenu();
                            } else {
                                showMenu();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //当手指移动的时候
                        isShow = false;
                        break;
                }
                return false;
            }
        });
        // The back key steps through page history when possible; otherwise it returns false and
        // the activity's back handling closes the reader.
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {

                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }

                }

                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Returning true keeps the WebView from following links itself; actionUrl decides for
            // each one.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //处理调转URL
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
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(dstPath);
    }

    /**
     * Checks substrings in order and acts on the first match. A link containing BookDetail/Login
     * opens the login screen, whose return is handled in onActivityResult. A detail page address
     * opens DetailWebActivity, which handles download and shelf actions. Anything else loads here.
     */
    private void actionUrl(WebView view, String url) {
        UrlParamUtils urlParamUtils = new UrlParamUtils();
        urlParamUtils.getUrlParams(url);

        if (url.contains("BookDetail/Login")) {
            UserLoginActivity.intentStart(this, true);
        } else if (url.contains("BookDetail/Reading")) {
            IntentJumpUtils.nextActivity(MainActivity.class, this);
        } else if (url.contains("BookDetail/Recommend")) {
            IntentJumpUtils.nextActivity(RecommedRNActivity.class, this);
        } else if (url.contains("/app/html/ebookread/webBookDetail.html")) {
            //下载，加入书架处理
            DetailWebActivity.intentStart(this, url);
        } else {
            view.loadUrl(url);
        }
    }

    /**
     * Resets the bottom bar to its main panel, then slides the top bar down from above and the
     * bottom bar up from below over 200 ms; each bar is made visible when its animation starts.
     */
    private void showMenu() {
        mBottomBarMode = BottomBarMode.Main;
        vaBottomSwicher.setDisplayedChild(mBottomBarMode.ordinal());
        Animation inAnimation = new TranslateAnimation(0, 0, -rlTopMenu.getHeight(), 0);
        inAnimation.setDuration(200);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rlTopMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        rlTopMenu.startAnimation(inAnimation);

        // The start offset is the bar's height, so the bottom bar begins just below its resting
        // place.
        inAnimation = new TranslateAnimation(0, 0, rlBottomMenu.getHeight(), 0);
        inAnimation.setDuration(200);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rlBottomMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        rlBottomMenu.setAnimation(inAnimation);
    }

    /**
     * Reverse of showMenu: both bars slide off their edges over 200 ms and become INVISIBLE only
     * when each animation ends, so they stay drawn while moving.
     */
    private void closeMenu() {
        Animation closeAnimation = new TranslateAnimation(0, 0, 0, -rlTopMenu.getHeight());
        closeAnimation.setDuration(200);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlTopMenu.setVisibility(View.INVISIBLE);
            }
        });
        rlTopMenu.startAnimation(closeAnimation);

        closeAnimation = new TranslateAnimation(0, 0, 0, rlBottomMenu.getHeight());
        closeAnimation.setDuration(200);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlBottomMenu.setVisibility(View.INVISIBLE);
            }
        });
        rlBottomMenu.setAnimation(closeAnimation);
    }


    /**
     * Shows the settings panel of the bottom bar; showMenu switches back to the main panel the
     * next time the menu opens.
     */
    public void onSettingClick() {
        mBottomBarMode = BottomBarMode.Settings;
        vaBottomSwicher.setDisplayedChild(mBottomBarMode.ordinal());
    }

    public static void intentStart(Context context, String dstPath,int id) {
        Intent intent = new Intent(context, ReaderWebActivity.class);
        intent.putExtra("dstPath", dstPath);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Only this form passes bibName; without it, the title falls back to the default reading
     * label.
     */
    public static void intentStart(Context context, String dstPath,int id,String bibName) {
        Intent intent = new Intent(context, ReaderWebActivity.class);
        intent.putExtra("dstPath", dstPath);
        intent.putExtra("id", id);
        intent.putExtra("bibName", bibName);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    enum BottomBarMode {
        Main, Settings
    }

    /**
     * tv_name closes the reader and iv_wenzi opens settings. Any other click comes from a child of
     * llBack, which becomes the selected one: it gets setBordeVisibility(0) and each other child
     * gets 1.
     */
    class ReaderOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_name:
                    ReaderWebActivity.this.finish();
                    break;
                case R.id.iv_wenzi:
                    onSettingClick();
                    break;
                default:
                    for (int i = 0; i < llBack.getChildCount(); i++) {
                        BorderView borderView = (BorderView) llBack.getChildAt(i);
                        if (v.getId() == borderView.getId()) {
                            borderView.setBordeVisibility(0);
                        } else {
                            borderView.setBordeVisibility(1);
                        }
                    }
                    break;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The address is rebuilt from the original extra, not from dstPath, so the ids are not
        // appended twice, and ORGGID and PASSPORTGID are read again at this point. This runs for
        // the login request code whatever the result code, then calls
        // nativeCallRnLoginForRefresh(0) on the shared module.
        if(requestCode==UserLoginActivity.REQUEST_CODE){
            dstPath = getIntent().getStringExtra("dstPath") + "&orgGid=" + MyIntentModule.ORGGID + "&passportGid=" + MyIntentModule.PASSPORTGID;
            webView.loadUrl(dstPath);
            BaseApp.mCommPackage.mModule.nativeCallRnLoginForRefresh(0);
        }
    }
}
