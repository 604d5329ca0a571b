/*
 * Shows a search bar and a flow of hot-search keyword chips for in-print books, and opens the
 * search results screen for a tapped chip or a typed query. On entry it reads the saved org id,
 * then starts a background thread that sends the hot-keyword request with handler attached. When
 * handler gets a message with what R.string.hot_search and arg1 1, it stores the list in keywords
 * and builds one chip per keyword. Chip clicks index back into keywords, which works because the
 * chips are built in list order.
 */
package com.privemex.main.booksInPrint.actitvity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.booksInPrint.http.GetHotSearchkeywords;
import com.privemex.utils.SPUtils;
import com.privemex.view.FlowLayout;

import de.mrapp.android.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 在印图书
 */
@ContentView(R.layout.activity_books_in_print)
public class BooksInPrintActivity extends BaseActivity {
    @ViewInject(R.id.ll_search_layout)
    private LinearLayout llSearhcLayout;
    @ViewInject(R.id.et_search)
    private EditText etSearch;
    @ViewInject(R.id.fl_search_history)
    private FlowLayout flowLayout;

    /**
     * Latest keyword list delivered to handler; null until then, and chip positions index into it.
     */
    private List<String> keywords;
    /**
     * Org id from SPUtils, falling back to "0" when nothing is stored; sent with the hot-keyword
     * request.
     */
    private String orgGid;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initUI();
        initData();
    }

    private void initUI() {
        flowLayout.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is the index among the views passed to setData, which were built one
                // per keyword in the same order as keywords.
                search(keywords.get(position));
            }
        });
    }


    private void initData() {
        // Must be set before getHotSearchKeywords starts its thread, since that thread reads
        // orgGid.
        orgGid = (String) SPUtils.get("orgGid", "0");
        getHotSearchKeywords();
    }


    @Event({R.id.iv_back})
    private void backClick(View view) {
        finish();
    }

    @Event({R.id.iv_search})
    private void searchClick(View view) {
        String keyword = etSearch.getText().toString();
        // An empty box shakes the search bar instead of searching; whitespace-only text is not
        // empty and is searched as typed.
        if (TextUtils.isEmpty(keyword)) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_tremble);
            llSearhcLayout.startAnimation(animation);
        } else {
            search(keyword);
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread and
     * may touch views; the worker thread only passes it along with the request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.string.hot_search:
                    // arg1 1 marks success; any other value leaves keywords and the existing chips
                    // unchanged.
                    if (msg.arg1 == 1) {
                        keywords = (List<String>) msg.obj;
                        setSearchHistory(keywords);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取热搜词
     */
    public void getHotSearchKeywords() {
        // The request runs off the main thread, because Android does not allow network calls on
        // the UI thread.
        new Thread() {
            @Override
            public void run() {
                GetHotSearchkeywords searchkeywords = new GetHotSearchkeywords();
                searchkeywords.addCommnet(orgGid, 1, handler);
            }
        }.start();
    }

    /**
     * 搜索在印图书
     */
    public void search(String keyword) {
        Intent intent = new Intent(this, BooksInPrintSearhActivity.class);
        // The query travels to the results screen as a single string under the key "keywords".
        intent.putExtra("keywords", keyword);
        startActivity(intent);
    }

    /**
     * 设置搜索历史数据
     *
     * @param keywords
     */
    private void setSearchHistory(List<String> keywords) {
        DisplayUtil.dpToPixels(this, 30);
        int colorText = getResources().getColor(R.color.main_bottom_text);

        int marginLeft = getResources().getDimensionPixelSize(R.dimen.books_in_print_history_marginLeft);
        int marginTop = getResources().getDimensionPixelSize(R.dimen.books_in_print_history_marginTop);
        int marginBottom = getResources().getDimensionPixelSize(R.dimen.books_in_print_history_marginBottom);
        int marginRight = getResources().getDimensionPixelSize(R.dimen.books_in_print_history_marginRight);
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.books_in_print_history_paddingLeft);
        int paddingRigth = getResources().getDimensionPixelSize(R.dimen.books_in_print_history_paddingRight);
        // All sizes are read once, in pixels, from dimension resources and shared by every chip.
        int heights = getResources().getDimensionPixelSize(R.dimen.books_in_print_history_Height);

        List<View> view = new ArrayList<>();
        for (String keyword : keywords) {
            // Each chip gets its own params object: width wraps the text, height is the fixed chip
            // height.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, heights);
            marginLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

            TextView textView = new TextView(this);
            textView.setLayoutParams(marginLayoutParams);
            textView.setPadding(paddingLeft, 0, paddingRigth, 0);
            textView.setText(keyword);
            textView.setGravity(Gravity.CENTER);
            textView.setText(keyword);
            textView.setTextColor(colorText);
            // 14sp scales with the user's system font size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setBackgroundResource(R.drawable.books_in_print_shape_history_text);
            textView.setClickable(true);
            view.add(textView);
        }
        flowLayout.setData(view);
    }
}
