/*
 * Shows recommended books in a grid of cover-and-title cells, using the same layout and cell
 * layout as the other club tabs. startEntry first fills bookclub and then builds the adapter over
 * it. The order matters, because with the steps reversed the adapter would get a null list.
 */
package com.privemex.main.bookclub;

import android.os.Bundle;
import android.widget.GridView;

import com.privemex.R;
import com.privemex.base.BaseFragment;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.abslistview.CommonAdapter;
import com.privemex.bean.Book;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_bookclub_renqi)
public class RecommendFragment extends BaseFragment {
    private List<Book> bookclub;


    @Override
    public void startEntry() {
        initDate();
        initView();
    }

    /**
     * Creates the fragment with an empty argument Bundle. This class reads no arguments.
     */
    public static RecommendFragment newInstance() {
        Bundle args = new Bundle();
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        // Relies on contentView already holding the inflated fragment_bookclub_renqi root, which
        // contains the renqi grid.
        GridView listView = (GridView) contentView.findViewById(R.id.renqi);
        listView.setAdapter(new CommonAdapter<Book>(getActivity(), R.layout.adpter_bookclub_renqi, bookclub) {
            @Override
            public void convert(ViewHolder holder, Book book) {
                // For each cell, the image resource id from getImg goes to the bookface view and
                // the name from getName goes to bookname.
                holder.setImageResource(R.id.bookface, book.getImg());
                holder.setText(R.id.bookname, book.getName());
            }
        });
    }

    /**
     * Each of the eight added entries uses the same image and title, so all cells look alike.
     */
    private void initDate() {
        //添加测试数据
        bookclub = new ArrayList<>();
        bookclub.add(new Book(R.mipmap.about_logo, "别忘记回家的路"));
        bookclub.add(new Book(R.mipmap.about_logo, "别忘记回家的路"));
        bookclub.add(new Book(R.mipmap.about_logo, "别忘记回家的路"));
        bookclub.add(new Book(R.mipmap.about_logo, "别忘记回家的路"));
        bookclub.add(new Book(R.mipmap.about_logo, "别忘记回家的路"));
        bookclub.add(new Book(R.mipmap.about_logo, "别忘记回家的路"));
        bookclub.add(new Book(R.mipmap.about_logo, "别忘记回家的路"));
        bookclub.add(new Book(R.mipmap.about_logo, "别忘记回家的路"));
    }
}
