/*
 * Fills a grid with a fixed list of books, and each cell shows a cover image and a title.
 * startEntry builds the list before the view because the adapter is created over bookclub and
 * needs it to be non-null at that point. It uses the same layout, cell layout and structure as
 * RecommendFragment and RenQiFragment.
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
public class PersonFragment extends BaseFragment {
    private List<Book> bookclub;


    @Override
    public void startEntry() {
        initDate();
        initView();
    }

    /**
     * Factory that attaches an empty argument Bundle. Nothing in this class reads any arguments
     * from it.
     */
    public static PersonFragment newInstance() {
        Bundle args = new Bundle();
        PersonFragment fragment = new PersonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        // Finds the grid inside contentView, so this only works once that root view exists.
        GridView listView = (GridView) contentView.findViewById(R.id.renqi);
        listView.setAdapter(new CommonAdapter<Book>(getActivity(), R.layout.adpter_bookclub_renqi, bookclub) {
            @Override
            public void convert(ViewHolder holder, Book book) {
                // Binds one Book to a cell: the image comes from the resource id returned by
                // getImg and the text from getName.
                holder.setImageResource(R.id.bookface, book.getImg());
                holder.setText(R.id.bookname, book.getName());
            }
        });
    }

    /**
     * Fills eight entries that all share the same drawable and title, so the grid shows eight
     * identical cells.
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
