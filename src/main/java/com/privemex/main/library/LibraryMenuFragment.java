/*
 * Shows the library menu as a 4-column grid built from two parallel resource arrays of names and
 * icons. Taps are routed by comparing the item's label with string resources or literal labels,
 * and each match opens a web page or an activity. The grid is rebuilt on every onResume after
 * orgGid and passportGid are re-read from SPUtils, and both values are appended to the web page
 * addresses. startEntry configures the grid: pull-to-refresh is on but finishes at once, and push
 * loading is off. MyPageAdapter is a pager adapter whose pages are the recycler views themselves.
 */
package com.privemex.main.library;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.privemex.R;
import com.privemex.base.BaseFragment;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.recyclerview.CommonAdapter;
import com.privemex.base.baseAdapter.recyclerview.OnItemClickListener;
import com.privemex.bean.LibraryMenu;
import com.privemex.main.booksInPrint.actitvity.BooksInPrintActivity;
import com.privemex.main.imgwall.ImgWallActivity;
import com.privemex.main.lectures.activity.LecturesActivity;
import com.privemex.main.lectures.view.DividerItemDecoration;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.main.lostandfound.PersonalLAFActivity;
import com.privemex.main.recommend.RecommMainActivity;
import com.privemex.main.web.CommSimpleActivity;
import com.privemex.utils.IntentJumpUtils;
import com.privemex.utils.SPUtils;
import com.privemex.view.recycleview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_lib_menus)
public class LibraryMenuFragment extends BaseFragment {

    @ViewInject(R.id.menuGrid)
    private PullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private List<PullLoadMoreRecyclerView> textviews;
    private List<List<LibraryMenu>> librarymenu;
    MyPageAdapter myPageAdapter;
    private String orgid;
    /**
     * Starts empty, but initView replaces it and falls back to "0" when nothing is stored.
     */
    private String passportGid = "";
    public static final int news_title_hander = 1, lib_seachcount__hander = 2;

    /**
     * Passes an empty Bundle, so the fragment takes all its data from stored preferences rather
     * than from arguments.
     */
    public static LibraryMenuFragment newInstance() {
        Bundle args = new Bundle();
        LibraryMenuFragment fragment = new LibraryMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void startEntry() {

        // Four columns; pull-to-refresh on, push-to-load off.
        pullLoadMoreRecyclerView.setGridLayout(4);
        pullLoadMoreRecyclerView.setPullRefreshEnable(true);
        pullLoadMoreRecyclerView.setPushRefreshEnable(false);
        pullLoadMoreRecyclerView.setColorSchemeResources(R.color.comm_top_bg_color);
        pullLoadMoreRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        pullLoadMoreRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here picks up org and passport values changed while the fragment was away,
        // such as after a login. Each resume creates a new adapter.
        initView();
    }

    private void initView() {
        // An empty org gives addresses that end in "orgGid=" with no value.
        orgid = (String) SPUtils.get("orgGid", "");
        passportGid = (String) SPUtils.get("passportGid", "0");
        createDate();
    }

    private void createDate() {
        List<LibraryMenu> libmenu = new ArrayList<LibraryMenu>();
        Resources res = getResources();
        // The two arrays are read by the same index, so name i is paired with icon i. A missing
        // icon resource yields the default 0.
        String[] menuname = res.getStringArray(R.array.menuName);
        TypedArray ar = res.obtainTypedArray(R.array.menuIco);
        for (int i = 0; i < menuname.length; i++) {
            libmenu.add(new LibraryMenu(ar.getResourceId(i, 0), menuname[i], ""));
        }
        // The TypedArray must be recycled once reading is done. Any read after this call is
        // invalid, so it has to stay after the loop.
        ar.recycle();
        initListViews(libmenu);
    }


    private void initListViews(List<LibraryMenu> libraryMenus) {
        CommonAdapter<LibraryMenu> commonAdapter = new CommonAdapter<LibraryMenu>(getContext(), R.layout.item_libmenu_main, libraryMenus) {
            @Override
            public void convert(ViewHolder holder, LibraryMenu libraryMenu) {
                holder.setText(R.id.menuName, libraryMenu.getMenuName());
                holder.setImageResource(R.id.menuIco, libraryMenu.getImgUri());
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }
        };
        commonAdapter.setAutoHeigh(false);
        pullLoadMoreRecyclerView.setAdapter(commonAdapter);
        // Routing depends on the exact label text. Changing a menu name in resources changes which
        // branch runs, and the later branches compare against fixed literals that a translated
        // name would not match.
        commonAdapter.setOnItemClickListener(new OnItemClickListener<LibraryMenu>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, LibraryMenu libraryMenu, int position) {
                if (libraryMenu.getMenuName().equals(getString(R.string.lib_news))) {
                    CommSimpleActivity.intentStart(getActivity(), "http://www.library-portal.example/app/html/hotNews/hotNewsShow.html?orgGid=" + orgid, getString(R.string.lib_news));
                } else if (libraryMenu.getMenuName().equals(getString(R.string.lib_gcjs))) {
                    CommSimpleActivity.intentStart(getActivity(), "http://www.library-portal.example/app/html/blbCollection/bibliographySerch.html?orgGid=" + orgid, getString(R.string.lib_gcjs));
                } else if (libraryMenu.getMenuName().equals(getString(R.string.lib_dzsyd))) {
                    // Only the e-book page also receives passportGid, which is "0" when no
                    // passport is stored.
                    CommSimpleActivity.intentStart(getActivity(), "http://www.library-portal.example/app/html/ebookRead/index.html?orgGid=" + orgid + "&passportGid=" + passportGid, getString(R.string.lib_dzsyd));
                } else if (libraryMenu.getMenuName().equals(getString(R.string.lib_wdfc))) {
                    ImgWallActivity.intentStart(getContext());
                } else if (libraryMenu.getMenuName().equals(getString(R.string.lib_zbsm))) {
                    IntentJumpUtils.nextActivity(BooksInPrintActivity.class, getActivity());
                } else if (libraryMenu.getMenuName().equals("失物招领")) {
                    IntentJumpUtils.nextActivity(PersonalLAFActivity.class, getActivity());
                } else if (libraryMenu.getMenuName().equals("讲座公告")) {
                    startActivity(new Intent(getActivity(), LecturesActivity.class));
                } else if (libraryMenu.getMenuName().equals("荐购图书")) {
                    // Opens the recommendation screen only when isLogined returns true; otherwise
                    // this branch starts nothing.
                    if (UserLoginActivity.isLogined(getActivity(), false)) {
                        RecommMainActivity.intentStart(getActivity());
                    }
                } else if (libraryMenu.getMenuName().equals("借阅排行")) {

                } else if (libraryMenu.getMenuName().equals("find+")) {

                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, LibraryMenu libraryMenu, int position) {
                return false;
            }
        });
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Ends the refresh indicator at once without reloading any data.
                pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }


    /**
     * Caches the list size when built and in setListViews. A list changed in place keeps the old
     * count until setListViews is called again, and a null list counts as 0.
     */
    class MyPageAdapter extends PagerAdapter {
        private List<PullLoadMoreRecyclerView> listViews;
        private int size;

        public MyPageAdapter(List<PullLoadMoreRecyclerView> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(List<PullLoadMoreRecyclerView> listViews) {

            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public int getCount() {

            return size;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {

            // Positions run from 0 to size minus 1, so the modulo leaves the index unchanged.
            container.removeView(listViews.get(position % size));
        }

        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(listViews.get(position));
            // Returns the view itself as the page object, which is why isViewFromObject can
            // compare by identity.
            return listViews.get(position);
        }

        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    }

}
