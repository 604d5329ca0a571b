/*
 * Shows book-club search results in a list, filled here with a fixed count text and an adapter
 * built with the number 20.
 */
package com.privemex.main.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.adapter.BookClubSearchAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * ClassName	: BookClubSearchActivity
 * Function		: 书友会搜索结果
 */
@ContentView(R.layout.activity_book_club_search)
public class BookClubSearchActivity extends BaseActivity {
    @ViewInject(R.id.lv_search_result)
    private ListView lvSearchResult;
    @ViewInject(R.id.tv_search_num)
    private TextView tvSearchNum;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        //TODO 演示填充数据
        tvSearchNum.setText("搜索到相关书友会" + 113 + "个");
        // The second argument is passed straight to BookClubSearchAdapter; its meaning there is
        // not shown.
        BookClubSearchAdapter bookClubSearchAdapter = new BookClubSearchAdapter(this, 20);
        lvSearchResult.setAdapter(bookClubSearchAdapter);
    }
}
