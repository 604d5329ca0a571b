/*
 * Shows the details of one book that arrives as the "data" extra of the intent, and lets the user
 * recommend it for purchase. startEntry first fills the views from that book, then sends four
 * queries that all share one Handler. The handler's replies update the rating, the recommendation
 * count, the paper-holding status and the recommend button. doubanGrade and recommCount are kept
 * as fields so that each reply rebuilds the whole info text with the latest value of both. The
 * intro and catalog blocks start collapsed and get an expand/collapse toggle only when their text
 * overflows.
 */
package com.privemex.main.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.booksInPrint.bean.BooksInPrintDetail;
import com.privemex.main.booksInPrint.http.AddRecommendInfo;
import com.privemex.main.recommend.http.IsExistCollection;
import com.privemex.main.recommend.http.QueryBookRecommendInfoByIsbn;
import com.privemex.main.recommend.http.QueryRecommDouban;
import com.privemex.main.recommend.http.QueryRecommStatus;
import com.privemex.main.web.ReaderWebActivity;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;
import com.privemex.view.CheckOverSizeTextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 荐书详情页-单本书
 */
@ContentView(R.layout.activity_recommend_detail)
public class RecommDetailActivity extends BaseActivity {

    /**
     * Message codes the handler switches on (msg.what); RECOMMENDABLE is also passed to
     * AddRecommendInfo as its type argument.
     */
    public static final int RECOMMENDABLE = 0;
    public static final int RECOMMEND_DOUBAN = 1;
    public static final int RECOMMEND_COUNT = 2;
    public static final int RECOMMEND_EXIST = 3;

    @ViewInject(R.id.tv_comm_top_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_detail_bookname)
    private TextView tvBookName;
    @ViewInject(R.id.tv_detail_info)
    private TextView tvInfo;
    @ViewInject(R.id.tv_detail_booktype)
    private TextView tvbookType;
    @ViewInject(R.id.tv_detail_norecomm)
    private TextView tvNoRecomm;
    @ViewInject(R.id.iv_cover)
    private ImageView ivCover;
    @ViewInject(R.id.costv_recomm_detail_introduce)
    private CheckOverSizeTextView costvIntro;
    @ViewInject(R.id.costv_recomm_detail_catalog)
    private CheckOverSizeTextView costvCatalog;
    @ViewInject(R.id.tv_recomm_detail_introopen)
    private TextView tvIntroOpen;
    @ViewInject(R.id.iv_recomm_detail_introopen)
    private ImageView ivIntroOpen;
    @ViewInject(R.id.tv_recomm_detail_catalogopen)
    private TextView tvCatalogOpen;
    @ViewInject(R.id.iv_recomm_detail_catalogopen)
    private ImageView ivCatalogOpen;
    @ViewInject(R.id.tv_recomm_detail_info)
    private TextView tvDetailInfo;
    @ViewInject(R.id.tv_recomm_detail_recomm)
    private ImageButton ibRecommend;
    @ViewInject(R.id.tv_recomm_detail_recomm)
    private ImageButton ibtnRecomm;

    private BooksInPrintDetail book;

    /**
     * Rating text shown until a RECOMMEND_DOUBAN reply arrives, and restored if that reply carries
     * null.
     */
    private String doubanGrade = "暂无评分";
    /**
     * Number of people who have recommended the book, shown in tvInfo next to doubanGrade; stays 0
     * until a RECOMMEND_COUNT reply.
     */
    private int recommCount = 0;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        // initView must run first because it reads book from the intent, and initData dereferences
        // book for every query.
        initView();
        initData();

    }

    private void initData() {
        // Each query gets the shared handler, and its result comes back as a message; the org and
        // passport ids are read from SPUtils with "" as the default.
        new QueryRecommDouban().query(book.getIsbn(), handler);
        new IsExistCollection().addComment(book.getIsbn(), (String) SPUtils.get("orgGid",""), handler);
        new QueryBookRecommendInfoByIsbn().addComment(book.getBibGid(), handler);
        new QueryRecommStatus().query( book.getBibGid(), (String) SPUtils.get("passportGid", ""), (String) SPUtils.get("orgGid", ""), handler);
    }

    private void initView() {
        tvTitle.setText("书目详情");
        // The check runs on a layout pass so that checkOverLine can measure the laid-out text; the
        // toggle is shown only on overflow, hidden if the check throws, and the finally block
        // removes the listener so the check runs once.
        costvIntro.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (costvIntro.checkOverLine()) {
                        tvIntroOpen.setVisibility(View.VISIBLE);
                        ivIntroOpen.setVisibility(View.VISIBLE);
                        tvIntroOpen.setText("展开");
                        ivIntroOpen.setImageResource(R.mipmap.moreicon);
                    }
                } catch (Exception e) {
                    tvIntroOpen.setVisibility(View.GONE);
                    ivIntroOpen.setVisibility(View.GONE);
                } finally {
                    costvIntro.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Same one-time overflow check for the catalog text, driving the catalog toggle.
        costvCatalog.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (costvCatalog.checkOverLine()) {
                        tvCatalogOpen.setVisibility(View.VISIBLE);
                        ivCatalogOpen.setVisibility(View.VISIBLE);
                        tvCatalogOpen.setText("展开");
                        ivCatalogOpen.setImageResource(R.mipmap.moreicon);
                    }
                } catch (Exception e) {
                    tvCatalogOpen.setVisibility(View.GONE);
                    ivCatalogOpen.setVisibility(View.GONE);
                } finally {
                    costvIntro.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Read after the listeners are registered; they fire on a later layout pass, so the text
        // that setView sets here is what gets measured.
        book = getIntent().getParcelableExtra("data");
        if (book != null)
            setView();
    }

    private void setView() {
        tvBookName.setText(book.getBibName());
        // With author "A" and no replies yet this gives "A", a blank line, "豆瓣评分:暂无评分" and
        // "0人已荐购"; the handler rebuilds the same format.
        tvInfo.setText(book.getAuthor() + "\n\n" + "豆瓣评分:" + doubanGrade + "\n" + recommCount + "人已荐购");
        // The relative picUrl is appended to the host; book_club_ico is shown while loading and
        // also when loading fails.
        Picasso.with(this)
                .load("http://www.books.example" + book.getPicUrl())
                .placeholder(R.drawable.book_club_ico)
                .error(R.drawable.book_club_ico)
                .into(ivCover);

        costvIntro.setText(book.getBookSummary());
        costvCatalog.setText(book.getBookContents());
        // Publisher and publication time on one line, then the ISBN on the next.
        tvDetailInfo.setText(book.getPubName() + "/" + book.getPubTime() + "\r\n" + "ISBN:" + book.getIsbn());
    }

    /**
     * xUtils binds clicks on these view ids to this method.
     */
    @Event({R.id.iv_comm_top_back, R.id.tv_recomm_detail_try, R.id.tv_recomm_detail_recomm,
            R.id.tv_recomm_detail_introopen, R.id.tv_recomm_detail_catalogopen})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_comm_top_back:
                finish();
                break;
            case R.id.tv_recomm_detail_recomm:
                // Clicks stay off until the handler's R.string.recommend case turns them back on,
                // so repeated taps cannot send several requests at once.
                ibRecommend.setClickable(false);
                new AddRecommendInfo().addCommnet((String) SPUtils.get("passportGid", ""),
                        (String) SPUtils.get("orgGid", ""), book.getBibGid(), book.getIsbn(), RECOMMENDABLE, handler);
                break;
            case R.id.tv_recomm_detail_try:
                // bibGid is parsed as an int, so a non-numeric id throws NumberFormatException
                // here.
                ReaderWebActivity.intentStart(RecommDetailActivity.this,
                        "http://www.books.example/reader/wapreader.html?bib=815761",
                        Integer.parseInt(book.getBibGid()));
                break;
            case R.id.tv_recomm_detail_introopen:
                // Overflow means the text is still collapsed, so the tap expands it fully and
                // offers 收起; otherwise it collapses back to 4 lines and offers 展开.
                if (costvIntro.checkOverLine()) {
                    costvIntro.displayAll();
                    tvIntroOpen.setText("收起");
                    ivIntroOpen.setImageResource(R.mipmap.back_text);
                } else {
                    costvIntro.hide(4);
                    tvIntroOpen.setText("展开");
                    ivIntroOpen.setImageResource(R.mipmap.moreicon);
                }
                break;
            case R.id.tv_recomm_detail_catalogopen:
                // Same toggle for the catalog, with the same 4-line collapsed height.
                if (costvCatalog.checkOverLine()) {
                    costvCatalog.displayAll();
                    tvCatalogOpen.setText("收起");
                    ivCatalogOpen.setImageResource(R.mipmap.back_text);
                } else {
                    costvCatalog.hide(4);
                    tvCatalogOpen.setText("展开");
                    ivCatalogOpen.setImageResource(R.mipmap.moreicon);
                }
                break;
        }
    }

    /**
     * The button is enabled exactly when the "cannot recommend" notice is hidden, and disabled
     * when it shows.
     */
    private void setRecomm(boolean b) {
        ibtnRecomm.setEnabled(b);
        if (b) {
            tvNoRecomm.setVisibility(View.GONE);
        } else {
            tvNoRecomm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECOMMENDABLE:
                    // Unboxing, so msg.obj must be a non-null Boolean.
                    boolean b = (Boolean) msg.obj;
                    setRecomm(b);
                    break;
                case RECOMMEND_DOUBAN:
                    // A null rating falls back to the default text and does not print "null".
                    doubanGrade = (String) msg.obj;
                    if (doubanGrade == null)
                        doubanGrade = "暂无评分";
                    tvInfo.setText(book.getAuthor() + "\n\n" + "豆瓣评分:" + doubanGrade + "\n" + recommCount + "人已荐购");
                    break;
                case RECOMMEND_COUNT:
                    // msg.obj must be a non-null Integer; the info line is rebuilt so that it
                    // keeps the current rating.
                    recommCount = (int) msg.obj;
                    tvInfo.setText(book.getAuthor() + "\n\n" + "豆瓣评分:" + doubanGrade + "\n" + recommCount + "人已荐购");
                    break;
                case RECOMMEND_EXIST:
                    int type = (int) msg.obj;
                    // 0, 1 and 2 map to none, has and unknown; any other value leaves the text
                    // unchanged.
                    switch (type) {
                        case 0:
                            tvbookType.setText("纸本馆藏：无");
                            break;
                        case 1:
                            tvbookType.setText("纸本馆藏：有");
                            break;
                        case 2:
                            tvbookType.setText("纸本馆藏：未知");
                            break;
                    }
                    break;
                // result of the recommend request
                case R.string.recommend:
                    ibRecommend.setClickable(true);
                    int status = msg.arg1;
                    int resultType = msg.arg2;
                    if (status == 1 && resultType == 1) {
                        T.showShort("荐购成功！");
                        // After a successful recommendation the button stays clickable but is
                        // disabled, so it cannot be used again.
                        ibRecommend.setEnabled(false);
                    }else {
                        T.showShort((String) msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * Starts this screen with the book stored under the "data" key that initView reads; the book
     * must be non-null for the queries to run.
     */
    public static void intentStart(Context context, BooksInPrintDetail book) {
        Intent intent = new Intent(context, RecommDetailActivity.class);
        intent.putExtra("data", book);
        context.startActivity(intent);
    }
}
