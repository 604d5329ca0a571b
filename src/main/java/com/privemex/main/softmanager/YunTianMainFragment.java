/*
 * Builds the home screen: a banner carousel, a grid of four shortcut entries, a grid of hot books,
 * and three floating shortcut icons that appear once the page is scrolled. startEntry sets up the
 * views, starts the banner on placeholder images and asks FindMainFrame for data, which comes back
 * through the handler as a map. The handler then switches the banner to the returned image URLs
 * and fills the hot-book grid. Each onResume refills the shortcut list and reloads the passport
 * record, so it relies on startEntry having created the adapter and database manager first. Target
 * screens receive their values through static fields that are set just before each launch.
 */
package com.privemex.main.softmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Transformation;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.privemex.R;
import com.privemex.base.BaseApp;
import com.privemex.base.BaseFragment;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.abslistview.CommonAdapter;
import com.privemex.bean.Hotbook;
import com.privemex.bean.PassportInfoDTO;
import com.privemex.datebase.PassportInfoDbManager;
import com.privemex.http.imp.FindMainFrame;
import com.privemex.main.MainBookActivity;
import com.privemex.main.booksInPrint.bean.BooksInPrintDetail;
import com.privemex.main.mine.MyMessageActivity;
import com.privemex.tiantianRN.BookDetailRNActivity;
import com.privemex.tiantianRN.BookListRNActivity;
import com.privemex.tiantianRN.MainActivity;
import com.privemex.tiantianRN.RecommedRNActivity;
import com.privemex.tiantianRN.module.MyIntentModule;
import com.privemex.utils.IntentJumpUtils;
import com.privemex.utils.LoadImageUri;
import com.privemex.utils.SPUtils;
import com.privemex.view.MyScrollView;
import com.privemex.view.NoScorllGridView;
import com.privemex.view.RoundImageView;
import com.privemex.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页
 */
@ContentView(R.layout.fragment_yuntianmain)
public class YunTianMainFragment extends BaseFragment {

    /**
     * Returns a fresh fragment with no arguments attached; all view and data setup happens later
     * in startEntry.
     */
    public static YunTianMainFragment newInstance() {
        Bundle args = new Bundle();
        YunTianMainFragment fragment = new YunTianMainFragment();
        return fragment;
    }

    @ViewInject(R.id.iv_comm_top_right)
    private ImageView iv_comm_top_right;
    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_comm_top_title;
    @ViewInject(R.id.iv_comm_top_back)
    private ImageView iv_comm_top_back;
    @ViewInject(R.id.banner_guide_content)
    private Banner banner_guide_content;
    @ViewInject(R.id.gv_hotbook)
    private NoScorllGridView gv_hotbook;
    @ViewInject(R.id.gv_soft_top)
    private NoScorllGridView gv_soft_top;
    @ViewInject(R.id.im_soft1)
    private ImageView im_soft1;
    @ViewInject(R.id.im_soft2)
    private ImageView im_soft2;
    @ViewInject(R.id.im_soft3)
    private ImageView im_soft3;
    @ViewInject(R.id.scv_main)
    private MyScrollView scv_main;
    @ViewInject(R.id.ll_all_main)
    private LinearLayout ll_all_main;

    /**
     * Backs the shortcut grid; setSoftTop rebuilds it, and the grid click handler reads the entry
     * labels from it by position.
     */
    private List<Soft> mLists;
    public CommonAdapter commoadpter;
    public CommonAdapter hotCommoadpter;
    private String passportgid;
    private String orgid;
    /**
     * Stays null until the first data message arrives; the banner click guard and
     * setInitBannerData both rely on that.
     */
    private List<Hotbook> HotbookLists;
    /**
     * Holds the hot-book entries; the handler replaces it with the list it receives, and the
     * hot-book click handler indexes it by grid position.
     */
    private List<BooksInPrintDetail> resourceLists;
    private String passportGid;
    private PassportInfoDTO byPassPortGid;
    private PassportInfoDbManager passportInfoDbManager;
    /**
     * The handler is created with no looper argument, so it delivers messages on the looper of the
     * thread that built the fragment; only message code 1 is handled, and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Map<String, Object> map = new HashMap<>();
                    // Assumes msg.obj is a map keyed "HotbookList" and "cipBookInfoDTOs"; a
                    // missing key yields null, which both setters below treat as no data.
                    map = (Map<String, Object>) msg.obj;
                    HotbookLists = (List<Hotbook>) map.get("HotbookList");
                    resourceLists = (List<BooksInPrintDetail>) map.get("cipBookInfoDTOs");
                    // Both lists are assigned before either setter runs, because each setter reads
                    // the fields rather than taking parameters.
                    setInitBannerData();
                    setHotBookData();
                    break;
            }
        }

    };

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reads the stored passport gid, using an empty string when none is saved, and looks up its
     * record; passportInfoDbManager must already exist, which startEntry ensures.
     */
    public void getPassport() {
        passportGid = (String) SPUtils.get("passportGid", "");
        byPassPortGid = passportInfoDbManager.getByPassPortGid(passportGid);
    }

    @Override
    public void startEntry() {
        tv_comm_top_title.setText("云田智慧");
        tv_comm_top_title.setVisibility(View.VISIBLE);
        iv_comm_top_right.setVisibility(View.VISIBLE);
        iv_comm_top_back.setVisibility(View.GONE);
        // The request is made before the lists below exist. A reply is handled on the same looper,
        // so it cannot be processed until startEntry returns and the fields are set.
        new FindMainFrame().addcommont(getActivity(), handler);
        mLists = new ArrayList<>();
        commoadpter = inithotCommoadpter(gv_soft_top,R.layout.item_main_my,mLists);
        resourceLists = new ArrayList<>();
        // Reset so that the first non-empty response creates the hot-book adapter instead of
        // updating one.
        hotCommoadpter = null;
        passportInfoDbManager = new PassportInfoDbManager(getActivity());
        // Three copies of one placeholder image keep the carousel populated until real banner URLs
        // arrive.
        List<Integer> views = new ArrayList<>();
        views.add(R.mipmap.t1);
        views.add(R.mipmap.t1);
        views.add(R.mipmap.t1);
        banner_guide_content.setImages(views);
        //设置图片加载器
        banner_guide_content.setImageLoader(new GlideImageLoader());
        banner_guide_content.setBannerAnimation(Transformer.Accordion);
        banner_guide_content.isAutoPlay(true);
        // Each slide shows for 3000 ms before the banner advances.
        banner_guide_content.setDelayTime(3000);
        banner_guide_content.setIndicatorGravity(6);
        banner_guide_content.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // 数据未加载时轮播图只显示占位图
                if (HotbookLists == null || position >= HotbookLists.size()) {
                    return;
                }
                // The position matches a HotbookLists index because setInitBannerData builds the
                // URL list in the same order.
                Hotbook hotbook = HotbookLists.get(position);
                // BookListRNActivity reads these static fields when it starts, so they must be set
                // before the launch.
                BookListRNActivity.BIBGID = hotbook.getGid();
                BookListRNActivity.TITLE = hotbook.getListName();
                IntentJumpUtils.nextActivity(BookListRNActivity.class, getActivity());
            }
        });
        banner_guide_content.start();
        initSize();

        // Copies the stored organisation, passport and authorization values into static fields
        // read by the reading screens; missing values become empty strings.
        MyIntentModule.ORGGID = SPUtils.get("orgGid", "").toString();
        MyIntentModule.PASSPORTGID = SPUtils.get("passportGid", "").toString();
        MyIntentModule.AUTHORIZATIONCODE = SPUtils.get("authorizationCode", "").toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPassport();
        setSoftTop();
    }

    /**
     * Clearing first keeps repeated resumes from stacking duplicate entries; the labels must match
     * the strings compared in onSoftItemClick.
     */
    public void setSoftTop() {
        mLists.clear();
        mLists.add(new Soft(R.mipmap.sys, "扫一扫"));
        mLists.add(new Soft(R.mipmap.yd, "阅读"));
        mLists.add(new Soft(R.mipmap.jg, "荐购"));
        mLists.add(new Soft(R.mipmap.gd, "更多"));
        commoadpter.notifyDataSetChanged();

    }


    /**
     * With null or empty data the banner is left as it is, so the placeholders stay visible.
     */
    private void setInitBannerData() {
        if (HotbookLists != null && HotbookLists.size() > 0) {
            List<String> list = new ArrayList<>();
            for (Hotbook hotbook : HotbookLists) {
                list.add(hotbook.getListUrl());
            }
            banner_guide_content.update(list);
        }
    }

    /**
     * The first non-empty result creates the adapter and binds it to gv_hotbook; later results
     * swap the data into the existing adapter and refresh it.
     */
    private void setHotBookData() {
        if (resourceLists != null && resourceLists.size() > 0) {
            if (hotCommoadpter == null) {
                hotCommoadpter = initAdapter(gv_hotbook, R.layout.item_ytmain_hotbook, resourceLists);
            } else {
                hotCommoadpter.setmDatas(resourceLists);
                hotCommoadpter.notifyDataSetChanged();
            }

        }
    }

    private void initSize() {
        scv_main.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // t is the vertical scroll offset reported by the listener; for example, t = 250
                // shows the floating icons, while t = 200 or below hides them.
                if (t > 200) {
                    showTab();
                } else {
                    hideTab();
                }

            }
        });

    }

    private void hideTab() {
        im_soft1.setVisibility(View.GONE);
        im_soft2.setVisibility(View.GONE);
        im_soft3.setVisibility(View.GONE);
    }

    private void showTab() {
        im_soft1.setVisibility(View.VISIBLE);
        im_soft2.setVisibility(View.VISIBLE);
        im_soft3.setVisibility(View.VISIBLE);
    }

    /**
     * Binds each Soft entry's label and icon into one grid cell and attaches the adapter to the
     * given grid.
     */
    private CommonAdapter inithotCommoadpter(NoScorllGridView noScorllgridView, int layout, List<Soft> list) {
        CommonAdapter<Soft> commoadpter = new CommonAdapter<Soft>(getActivity(), layout, list) {
            @Override
            public void convert(ViewHolder holder, Soft s) {
                holder.setText(R.id.tv,s.getName());
                holder.setImageResource(R.id.im_icon,s.getIcon());
            }
        };
        noScorllgridView.setAdapter(commoadpter);
        return commoadpter;
    }

    /**
     * Binds each book's name and author and loads its cover into a RoundImageView; the adapter
     * holds the list it was given, so later updates go through setmDatas.
     */
    private CommonAdapter initAdapter(NoScorllGridView noScorllgridView, int layout, List<BooksInPrintDetail> list) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Context context = getActivity();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        CommonAdapter<BooksInPrintDetail> commoadpter = new CommonAdapter<BooksInPrintDetail>(getActivity(), layout, list) {
            @Override
            public void convert(ViewHolder holder, BooksInPrintDetail s) {
                holder.setText(R.id.tv_hotbook_name,s.getBibName());
                holder.setText(R.id.tv_hotbook_auth,s.getAuthor());
                // The picture path from the record is appended to a fixed host to form the full
                // image URL.
                LoadImageUri.loadIntoUseFitWidth(context,"http://www.bookreader.example"+s.getPicUrl(),(RoundImageView)holder.getView(R.id.im_hotbook));

            }
        };
        noScorllgridView.setAdapter(commoadpter);
        return commoadpter;
    }


    /**
     * Picasso transformation that widens covers to one third of the screen width, using the height
     * the target view has at the moment of the call.
     */
    private class CropSquareTransformation implements Transformation {

        public RoundImageView imageView;

        public CropSquareTransformation(RoundImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public Bitmap transform (Bitmap source) {
            int targetWidth = imageView.getWidth();
            int mWidth = BaseApp.screenWidth / 3;
            // A bitmap with a zero dimension is returned untouched, before any sizing math.
            if (source.getWidth() == 0 || source.getHeight() == 0) {
                return source;
            }
            // Only sources wider than a third of the screen are scaled. For example, with a screen
            // width of 1080 the limit is 360, so a 500-pixel source qualifies; if the view is 300
            // wide, 300 / 1.4 truncates to 214, which is non-zero, and the bitmap is rescaled to
            // 360 by the view's height.
            if (source.getWidth() > mWidth) {
                double aspectRatio = (double) source.getWidth() / (double) source.getHeight();
                int targetHeight = (int) (targetWidth / 1.4);
                if (targetHeight != 0) {
                    Bitmap result = Bitmap.createScaledBitmap(source, mWidth, imageView.getHeight(), false);
                    if (result != source) {
                        // 如果返回的和原来的Bitmap不同，就回收原来的Bitmap
                        source.recycle();
                    }
                    return result;
                }
            }
            return source;
        }

        @Override
        public String key () {
            return "transformation" + " desiredWidth";
        }
    }

    @Event(value = R.id.gv_soft_top, type = AdapterView.OnItemClickListener.class)
    private void onSoftItemClick (AdapterView<?> parent, View view, int position, long id) {
        if (mLists.get(position).getName().equals("阅读")) {
            MyIntentModule.ORGGID = SPUtils.get("orgGid", "").toString();
            MyIntentModule.PASSPORTGID = SPUtils.get("passportGid", "").toString();
            IntentJumpUtils.nextActivity(MainActivity.class, getActivity());
        } else if (mLists.get(position).getName().equals("扫一扫")) {
            CaptureActivity.intentStart(getActivity(), 0, 0);
        } else if (mLists.get(position).getName().equals("荐购")) {

            MyIntentModule.ORGGID = SPUtils.get("orgGid", "").toString();
            MyIntentModule.PASSPORTGID = SPUtils.get("passportGid", "").toString();
            IntentJumpUtils.nextActivity(RecommedRNActivity.class, getActivity());

        } else if (mLists.get(position).getName().equals("更多")) {
            MainBookActivity.intentStart(getContext(),1);
        }
    }

    @Event(value = R.id.gv_hotbook, type = AdapterView.OnItemClickListener.class)
    private void onseHotBookItemClick (AdapterView<?> parent, View view, int position, long id) {
        // The position indexes resourceLists, the same list the hot-book adapter was given, so
        // grid cells and entries stay aligned.
        BookDetailRNActivity.BIBGID = resourceLists.get(position).getBibGid();
        IntentJumpUtils.nextActivity(BookDetailRNActivity.class, getActivity());
    }

    @Event(value = {R.id.iv_comm_top_right, R.id.im_soft1, R.id.im_soft3, R.id.im_soft2})
    private void onClick (View v) {
        switch (v.getId()) {
            case R.id.iv_comm_top_right:
                IntentJumpUtils.nextActivity(MyMessageActivity.class, getActivity());
                break;
            case R.id.im_soft1:
                CaptureActivity.intentStart(getActivity(), 0, 0);
                break;
            case R.id.im_soft2:
                MyIntentModule.ORGGID = SPUtils.get("orgGid", "").toString();
                MyIntentModule.PASSPORTGID = SPUtils.get("passportGid", "").toString();
                IntentJumpUtils.nextActivity(MainActivity.class, getActivity());

                break;
            case R.id.im_soft3:
                MyIntentModule.ORGGID = SPUtils.get("orgGid", "").toString();
                MyIntentModule.PASSPORTGID = SPUtils.get("passportGid", "").toString();
                IntentJumpUtils.nextActivity(RecommedRNActivity.class, getActivity());

                break;
            default:
                break;
        }
    }


}
