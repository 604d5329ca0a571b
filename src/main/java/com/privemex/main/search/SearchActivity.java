/*
 * Search screen that lists saved history and server hot words as tappable tags, and loads results
 * for a keyword into an in-page WebView. At startup it reads history from SPUtils and hides empty
 * sections. It then requests hot words, whose reply arrives on the handler and fills the hot row.
 * Tapping a tag only fills the box. The top button either searches or closes the screen, depending
 * on its label. Each new keyword goes to the front of a history capped at ten, which is then saved
 * back.
 */
package com.privemex.main.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.http.imp.GetHotSearchkeywords;
import com.privemex.utils.L;
import com.privemex.utils.SPUtils;
import com.privemex.view.FlowLayout;
import com.privemex.view.XEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

    @ViewInject(R.id.et_search_top_key)
    private XEditText etKey;
    @ViewInject(R.id.tv_search_top_search)
    private TextView tvSearch;
    @ViewInject(R.id.wv_search_result)
    private WebView wvResult;
    @ViewInject(R.id.fl_search_hot)
    private FlowLayout flowLayoutHot;
    @ViewInject(R.id.fl_search_history)
    private FlowLayout flowLayoutHistory;
    @ViewInject(R.id.ll_search_hot)
    private LinearLayout llHot;
    @ViewInject(R.id.ll_search_local)
    private LinearLayout llLocal;

    /**
     * The handler acts only on messages with this what value.
     */
    public static final int HOT_WORDS = 0;
    /**
     * Query prefix placed between the results page address and the encoded keyword.
     */
    public final static String KEY_WORD = "?keyword=";

    /**
     * All seven backgrounds are handed to the hot-word row together; which tag gets which
     * background is up to FlowLayout.
     */
    private int[] shapeIds = {R.drawable.shape_search_hot1, R.drawable.shape_search_hot2, R.drawable.shape_search_hot3,
            R.drawable.shape_search_hot4, R.drawable.shape_search_hot5, R.drawable.shape_search_hot6,
            R.drawable.shape_search_hot7};

    private ArrayList<String> keys;
    /**
     * Search history, newest first, at most ten entries.
     */
    private ArrayList<String> localKeys;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {

        // initData must run first, because initView reads localKeys and keys and would find them
        // null otherwise.
        initData();
        initView();
    }

    private void initData() {
        // 初始化搜索历史
        localKeys = new ArrayList<>();
        // History is stored as one string with a bar after each entry, e.g. "java|novel|".
        String localSearch = (String) SPUtils.get("localSearch", "");
        if (localSearch != null && !"".equals(localSearch)) {
            // The bar is escaped because split takes a regex. Empty pieces are skipped by the
            // check in the loop.
            String[] strs = localSearch.split("\\|");
            if (strs != null && strs.length > 0) {
            }
            for (int i = 0; i < strs.length; i++) {
                if (strs[i] != null && !"".equals(strs[i]))
                    localKeys.add(strs[i]);
            }
        }

        // Starts empty and is filled only by the hot-words reply.
        keys = new ArrayList<>();
    }

    private void initView() {
        // Results stay hidden until the first search.
        showResult(false);


        // 初始化流式布局
        FlowLayout.OnItemClickListener onItemClickListener = new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String key = ((TextView) view).getText().toString().trim();

                // Setting the text fires afterTextChanged, which switches the button to search.
                // The search itself waits for a tap.
                etKey.setText(key);

            }
        };

        if (localKeys.size() == 0) {
            llLocal.setVisibility(View.GONE);
        }
        // keys was just created empty, so the hot section always starts hidden. The handler
        // reveals it when words arrive.
        if (keys.size() == 0) {
            llHot.setVisibility(View.GONE);
        }

        // Both rows share one click listener, so history and hot tags behave the same.
        flowLayoutHistory.setTextViews(localKeys, R.drawable.shape_history_text);
        flowLayoutHistory.setOnItemClickListener(onItemClickListener);

        flowLayoutHot.setTextViews(keys, shapeIds);
        flowLayoutHot.setOnItemClickListener(onItemClickListener);
        etKey.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                // Clearing the box makes the watcher switch the label back to cancel.
                etKey.setText("");
            }
        });

        etKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button doubles as cancel: it reads "search" while the box has text other
                // than blanks and "cancel" otherwise. onClick decides by this label.
                if (s.toString().trim().length() > 0) {
                    tvSearch.setText(R.string.search);
                } else {
                    tvSearch.setText(R.string.cancel);
                }
            }
        });

        // The reply is read in the handler's HOT_WORDS case.
        new GetHotSearchkeywords().getWords(handler);
        initWebView();
    }

    private void initWebView() {
        // 初始化设置
        WebSettings setting = wvResult.getSettings();
        setting.setSupportZoom(true);
        setting.setUseWideViewPort(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setLoadWithOverviewMode(true);
        setting.setJavaScriptEnabled(true);

        // Because a WebViewClient is set and its overrides defer to the defaults, links on the
        // results page load inside this WebView.
        wvResult.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

    }

    public static void intentStart(Context context) {

        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * The Handler is tied to the thread that builds the activity, so tag views are updated there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HOT_WORDS:// 热词
                    Bundle data = msg.getData();
                    // Words are added only for status 1 and a non-empty list; otherwise the hot
                    // section stays as it was. A later reply appends after the earlier words.
                    if (data.getInt("status") == 1) {
                        ArrayList<String> result = data.getStringArrayList("result");
                        if (result != null && result.size() > 0) {
                            keys.addAll(result);
                            llHot.setVisibility(View.VISIBLE);
                            flowLayoutHot.setTextViews(keys, shapeIds);
                        }

                    }
                    break;
            }
        }
    };

    @Event(R.id.tv_search_top_search)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search_top_search:
                // The label is compared with the localized cancel string, so this relies on the
                // watcher keeping the label in step with the box.
                String mode = tvSearch.getText().toString().trim();

                if (getString(R.string.cancel).equals(mode)) {
                    finish();
                    return;
                }
                // Surrounding blanks are dropped, e.g. "  java " becomes "java".
                String key = etKey.getText().toString().trim();
                doSearch(key);
                break;
        }
    }

    /**
     * 搜索关键词
     */
    private void doSearch(String key) {
        // A keyword already in history leaves it untouched: it is neither moved to the front nor
        // saved again. With ten entries, a new key removes the last (oldest) one and is inserted
        // at index 0, so the count stays 10.
        if (!localKeys.contains(key)) {
            if (localKeys.size() == 10)
                localKeys.remove(localKeys.size() - 1);
            localKeys.add(0, key);
            flowLayoutHistory.setTextViews(localKeys, R.drawable.shape_history_text);
            saveLocalSearch();
        }

        showResult(true);
        try {
            // URL encoding keeps spaces and non-ASCII characters intact in the query, e.g. "a b"
            // becomes "a+b".
            key = URLEncoder.encode(key, "utf-8");
            String url = "http://www.reader.example/app/html/ebookRead/searchEbookResult.html" + KEY_WORD + key;

            L.d(url);
            wvResult.loadUrl(url);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8; this catch exists only because the exception is
            // checked.
            e.printStackTrace();
        }
    }

    /**
     * 是否显示搜索结果
     */
    private void showResult(boolean show) {
        if (show) {
            wvResult.setVisibility(View.VISIBLE);
        } else {
            wvResult.setVisibility(View.GONE);
        }
    }

    // 保存搜索历史
    private void saveLocalSearch() {
        // For example, ["java","novel"] becomes "java|novel|". The trailing bar adds no entry on
        // reload, since split drops trailing empty strings.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; localKeys != null && i < localKeys.size(); i++) {
            sb.append(localKeys.get(i) + "|");
        }
        String temp = sb.toString();
        SPUtils.put("localSearch", temp);
    }

}
