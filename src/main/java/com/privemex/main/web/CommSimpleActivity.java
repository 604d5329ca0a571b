/*
 * Loads the "url" extra into a WebView and puts the "title" extra in the top bar. The system back
 * key walks back through the page history and leaves only when there is none. The top-bar back
 * arrow closes the screen at once.
 */
package com.privemex.main.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * A web page (extra "url") under a top bar with back and the extra "title"; links open in place.
 */
@ContentView(R.layout.activity_comm_simple)
public class CommSimpleActivity extends BaseActivity {

    @ViewInject(R.id.tv_comm_top_title)
    private TextView tvTitle;
    @ViewInject(R.id.wv_comm_simple_content)
    private WebView webView;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        tvTitle.setText(getIntent().getStringExtra("title"));
        // JavaScript is on, so pages that build their content with scripts still render.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link clicks inside this WebView rather than handing
        // them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Event(R.id.iv_comm_top_back)
    private void backClick(View v) {
        finish();
    }

    /**
     * E.g. after following two links, two back presses return to the first page, and a third one
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both extras are read back in startEntry, so callers must use these same keys.
     */
    public static void intentStart(Context context, String url, String title) {
        Intent intent = new Intent(context, CommSimpleActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
