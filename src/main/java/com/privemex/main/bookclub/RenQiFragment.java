/*
 * Shows a grid of books, and tapping any cell opens a spinner dialog for joining the club. handler
 * reacts to messages whose what is JOIN_SUCCESS or JOIN_FAILED. Success dismisses the dialog and
 * shows a centered success text through T, and failure goes through joinFail to dismiss it and
 * show a failure text. progressDialog is the state that the click listener and the handler share,
 * so a message must only be handled after a click has created a dialog, or the dismiss call would
 * hit null.
 */
package com.privemex.main.bookclub;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.privemex.R;
import com.privemex.base.BaseFragment;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.abslistview.CommonAdapter;
import com.privemex.bean.Book;
import com.privemex.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_bookclub_renqi)
public class RenQiFragment extends BaseFragment {
    private List<Book> bookclub;

    private ProgressDialog progressDialog;

    /**
     * Codes matched against msg.what in handler. Any other value falls through the switch and is
     * ignored.
     */
    public static final int JOIN_SUCCESS = 0;
    public static final int JOIN_FAILED = 1;

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * this fragment, so handleMessage runs on that thread and can touch the dialog there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case JOIN_SUCCESS:
                    progressDialog.dismiss();
                    T.showCenter(-1, "加入成功");
                    break;
                case JOIN_FAILED:
                    joinFail();
                    break;
            }
        }
    };


    @Override
    public void startEntry() {
        initDate();
        initView();
    }

    public static RenQiFragment newInstance() {
        Bundle args = new Bundle();
        RenQiFragment fragment = new RenQiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        GridView listView = (GridView) contentView.findViewById(R.id.renqi);
        listView.setAdapter(new CommonAdapter<Book>(getActivity(), R.layout.adpter_bookclub_renqi, bookclub) {
            @Override
            public void convert(ViewHolder holder, Book book) {
                holder.setImageResource(R.id.bookface, book.getImg());
                holder.setText(R.id.bookname, book.getName());
            }
        });

        // Every cell behaves the same here: position and id are not used, so every tap opens the
        // same kind of join dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new dialog is made on each tap and overwrites the field, so the handler only
                // dismisses the most recent one.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("正在加入书友会...");
                progressDialog.show();


            }
        });
    }

    /**
     * Failure path kept apart from the success case. It dismisses the current dialog and shows a
     * centered message, passing the same first argument to T.showCenter as the success branch
     * does.
     */
    private void joinFail() {
        progressDialog.dismiss();
        T.showCenter(-1, "加入失败！");
    }

    /**
     * Adds eight identical Book entries, one per grid cell, each with the same drawable and title.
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
