/*
 * Shows a club's members as two grids. A grid inflated from a header layout sits above a larger
 * grid of the other members. Each grid gets its own BookClubMembersAdapter with a true or false
 * flag and a count: 20 for the header grid and 100 for the outer one.
 */
package com.privemex.main.bookclub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.adapter.BookClubMembersAdapter;
import com.privemex.view.NoScorllGridView;

import de.mrapp.android.util.view.HeaderAndFooterGridView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 书友会成员查看
 */
@ContentView(R.layout.activity_book_club_members)
public class BookClubMembersActivity extends BaseActivity {

    @ViewInject(R.id.tv_comm_top_title)
    private TextView mTitle;
    /**
     * This field is not injected because the grid lives in the inflated header and not in the
     * activity layout, so it is found through that header view.
     */
    private NoScorllGridView gvHaveBookClud;
    @ViewInject(R.id.gv_other_bookclud)
    private HeaderAndFooterGridView gvOtherBookClud;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        mTitle.setText("书友会成员(112)");
        //成员列表头部
        View head = View.inflate(BookClubMembersActivity.this, R.layout.book_club_members_head, null);
        // Looked up in head rather than the activity, since the header is not attached to any
        // parent yet.
        gvHaveBookClud = (NoScorllGridView) head.findViewById(R.id.gv_have_bookclud);
        gvHaveBookClud.setAdapter(new BookClubMembersAdapter(BookClubMembersActivity.this, true, 20));
        // The header is added here before the outer grid gets its adapter.
        gvOtherBookClud.addHeaderView(head);
        gvOtherBookClud.setAdapter(new BookClubMembersAdapter(BookClubMembersActivity.this, false, 100));
    }
}
