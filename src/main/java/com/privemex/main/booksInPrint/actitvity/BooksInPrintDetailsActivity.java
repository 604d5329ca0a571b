/*
 * Shows one book's details, taken from the intent, along with its library holdings for paper and
 * e-book, and lets the user read or recommend each format. initData shows both loading panels and
 * fills the fields from the "data" extra at once. It then loads the cover with Picasso and starts
 * a thread that sends the classification and holdings requests, each given handler. handler
 * dispatches replies by msg.what to the details, classification, recommendation or holdings case,
 * with arg1 1 meaning success. The two buttons do nothing until a holdings reply has set status.
 * After that they either open the reader or send a recommendation for their format, using 1 for
 * e-book and 0 for paper.
 */
package com.privemex.main.booksInPrint.actitvity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.main.booksInPrint.bean.BooksInPrintDetail;
import com.privemex.main.booksInPrint.bean.CollectionStatus;
import com.privemex.main.booksInPrint.http.AddRecommendInfo;
import com.privemex.main.booksInPrint.http.GetBookCollectionStatus;
import com.privemex.main.booksInPrint.http.QueryBookClassifyInfo;
import com.privemex.main.web.CommSimpleActivity;
import com.privemex.utils.SPUtils;
import com.privemex.utils.T;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 图书详情界面
 */
@ContentView(R.layout.activity_books_in_print_details)
public class BooksInPrintDetailsActivity extends BaseActivity {

    /*标题*/
    @ViewInject(R.id.tv_comm_top_title)
    private TextView tvTitle;

    /**
     * Details container; hidden and replaced by llBookNoDetails when a details reply reports
     * failure.
     */
    @ViewInject(R.id.ll_book_details)
    private LinearLayout llBookDetails;
    /*图书详情是否加载中*/
    @ViewInject(R.id.il_details_loading)
    private LinearLayout ilDetailsLoading;
    /*图书详情加载是否失败*/
    @ViewInject(R.id.ll_book_no_details)
    private LinearLayout llBookNoDetails;
    /*封面*/
    @ViewInject(R.id.iv_cover)
    private ImageView ivCover;
    /*书名*/
    @ViewInject(R.id.tv_bib_name)
    private TextView tvBookName;
    /*作者*/
    @ViewInject(R.id.tv_author)
    private TextView tvAuthor;
    /*出版社*/
    @ViewInject(R.id.tv_pub_name)
    private TextView tvPubName;
    /*分类*/
    @ViewInject(R.id.tv_classify)
    private TextView tvClassify;
    /*出版时间*/
    @ViewInject(R.id.tv_pub_time)
    private TextView tvPubTime;
    /*定价*/
    @ViewInject(R.id.tv_priced)
    private TextView tvPriced;
    /*ISBN*/
    @ViewInject(R.id.tv_isbn)
    private TextView tvISBN;
    /*图书简介*/
    @ViewInject(R.id.tv_book_summary)
    private TextView tvBookSummary;

    /**
     * Holdings block; swapped for llCallectionNoStatus when the holdings request fails.
     */
    @ViewInject(R.id.ll_collection_status)
    private LinearLayout llCallectionStatus;
    @ViewInject(R.id.il_collection_no_status_loading)
    private LinearLayout ilCallectionStatusLoading;
    @ViewInject(R.id.ll_collection_no_status)
    private LinearLayout llCallectionNoStatus;
    /*纸质书*/
    @ViewInject(R.id.iv_paper_books_ico)
    private ImageView ivPaperBooksIco;
    @ViewInject(R.id.tv_paper_books_content)
    private TextView tvPaperBooksContent;
    @ViewInject(R.id.tv_paper_books_button)
    private TextView tvPaperBooksButton;
    /*电子书*/
    @ViewInject(R.id.iv_e_books_ico)
    private ImageView ivEBooksIco;
    @ViewInject(R.id.tv_e_books_content)
    private TextView tvEBooksContent;
    @ViewInject(R.id.tv_e_books_button)
    private TextView tvEBooksButton;

    /**
     * Parcel from the intent; its gid and ISBN feed the requests, the recommendation and the
     * reader URL.
     */
    private BooksInPrintDetail detail;
    /**
     * Stays null until a successful holdings reply, so the button handlers ignore taps before
     * then.
     */
    private CollectionStatus status;
    private String orgGid;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initUI();
        initData();
    }

    private void initUI() {
        // Assumes each included loading layout has a LinearLayout as its first child, with a
        // TextView as that child's second child; changing that layout structure breaks these
        // casts.
        LinearLayout detailsLayout = (LinearLayout) ilDetailsLoading.getChildAt(0);
        ((TextView) detailsLayout.getChildAt(1)).setText("正在拼命加载详情中，请稍候……");
        LinearLayout group = (LinearLayout) ilCallectionStatusLoading.getChildAt(0);
        ((TextView) group.getChildAt(1)).setText("正在拼命加载馆藏状态，请稍候……");
    }

    public void initData() {
        ilDetailsLoading.setVisibility(View.VISIBLE); //初始化时显示加载界面
        ilCallectionStatusLoading.setVisibility(View.VISIBLE);

        // getExtras() is null when the activity is started without extras, so callers must always
        // supply a Parcelable under "data".
        detail = getIntent().getExtras().getParcelable("data");
        orgGid = (String) SPUtils.get("orgGid", "0");
        tvTitle.setText(R.string.bibliography_details);//设置标题

        // Both requests go out one after the other on a single background thread: classification
        // first, then holdings.
        new Thread() {
            public void run() {
                QueryBookClassifyInfo queryBookClassifyInfo = new QueryBookClassifyInfo();
                queryBookClassifyInfo.addCommnet(detail.getClassifyCode(), handler);
                GetBookCollectionStatus status = new GetBookCollectionStatus();
                // This local status is the request object and shadows the CollectionStatus field
                // of the same name.
                status.addCommnet(orgGid, detail.getBibGid(), detail.getIsbn(), null, handler);
            }

            ;
        }.start();

        // setDetail also hides the details loading panel, so the intent's data shows right away
        // without waiting for any reply.
        setDetail(detail);
        // File.separator is "/" on Android, so a picUrl of "a/b.jpg" becomes the host followed by
        // "/a/b.jpg".
        setPicUrl("http://www.books.example" + File.separator + detail.getPicUrl());
    }


    /*网络异常时设置 图书详情与加载失败*/
    public void setDetailVisibility() {
        llBookDetails.setVisibility(View.GONE);
        llBookNoDetails.setVisibility(View.VISIBLE);
    }

    /*网络异常时设置 图书馆藏状态加载失败*/
    public void setCallectionStatusVisibility() {
        llCallectionStatus.setVisibility(View.GONE);
        llCallectionNoStatus.setVisibility(View.VISIBLE);
    }

    @Event(R.id.iv_back)
    private void backClick(View view) {
        finish();
    }


    /**
     * 电子书按钮监听
     */
    @Event(R.id.tv_e_books_button)
    private void eBooksButtonClick(View view) {
        // The else binds to the inner if, so a recommendation is sent only when status exists and
        // reports no e-book.
        if (status != null)           /*按钮点击判断是阅读还是荐购*/
            if (status.iseBook())    /*电子书库是否有此书*/
                readingBook(R.string.lib_dzsyd);    /*或依据状态执行阅读*/
            else {
                addRecommendInfo(1);   /*为电子书荐购*/
            }
    }

    /**
     * 纸质书按钮监听
     */
    @Event(R.id.tv_paper_books_button)
    private void paperBooksButtonClick(View view) {
        // Same nesting as the e-book button: read when a paper copy is held, recommend (0) only
        // when status exists without one.
        if (status != null)
            if (status.ispBook())   /*图书馆是否有纸质书*/
                readingBook(R.string.lib_gcjs);  /*或依据状态执行阅读*/
            else
                addRecommendInfo(0);      /*为纸质书荐购*/
    }

    /**
     * 图书详情
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message codes are string resource ids, which gives each request its own case.
            switch (msg.what) {
                case R.string.bibliography_details:
                    ilDetailsLoading.setVisibility(View.GONE);    /*设置图书详情是否加载中*/
                    // On success the delivered detail overwrites the fields filled from the
                    // intent; on failure the whole details area is replaced by the failure panel.
                    if (msg.arg1 == 1) {
                        BooksInPrintDetail booksInPrintDetail = (BooksInPrintDetail) msg.obj;
                        setDetail(booksInPrintDetail);
                    } else
                        setDetailVisibility();
                    break;
                case R.string.classinfy:
                    // A failed classification leaves tvClassify unchanged.
                    if (msg.arg1 == 1) {
                        setClassifyName((String) msg.obj);
                    }
                    break;
                case R.string.recommend:
                    if (msg.arg1 == 1) {
                        // AddRecommendInfo puts the service's result in arg2; 1 means recorded.
                        boolean hasRecommend = msg.arg2 == 1;
                        if (hasRecommend)
                            setRecommendResult("荐购成功");
                        else
                            setRecommendResult("荐购失败 ");
                    } else
                        setRecommendResult("荐购失败");
                    break;
                case R.string.collection_status:
                    // The loading panel hides whatever the outcome; on success status is stored
                    // and the buttons are relabelled.
                    ilCallectionStatusLoading.setVisibility(View.GONE);
                    if (msg.arg1 == 1) {
                        llCallectionNoStatus.setVisibility(View.GONE);
                        setCollectionStatus((CollectionStatus) msg.obj);
                    } else
                        setCallectionStatusVisibility();

                    break;
            }
        }
    };

    /**
     * Fills every text field except the classification, which only the classification reply sets.
     */
    public void setDetail(BooksInPrintDetail detail) {
        tvBookName.setText(detail.getBibName());
        tvAuthor.setText(detail.getAuthor());
        tvPubName.setText(detail.getPubName());
        tvPubTime.setText(detail.getPubTime());
        tvPriced.setText(detail.getPrice());
        tvISBN.setText(detail.getIsbn());
        // Two leading tabs act as a first-line indent for the summary.
        tvBookSummary.setText("\t\t" + detail.getBookSummary());
        ilDetailsLoading.setVisibility(View.GONE);
    }


    /**
     * 设置 图书封面的路径
     *
     * @param picStr
     */
    public void setPicUrl(String picStr) {
        System.out.println(picStr);
        // Picasso loads asynchronously, scales the image to the cover dimension resources,
        // center-crops it to fill, and shows book_club_ico if loading fails.
        Picasso.with(this).load(picStr)
                .resizeDimen(R.dimen.books_in_print_cover_width, R.dimen.books_in_print_cover_height)
                .centerCrop()
                .error(R.drawable.book_club_ico).into(ivCover);
    }


    /**
     * set图书分类
     */
    public void setClassifyName(String name) {
        tvClassify.setText(name);
    }

    /**
     * 设置图书馆藏状态
     *
     * @param status
     */
    public void setCollectionStatus(CollectionStatus status) {
        // Stores the status for the button handlers; the labels set below match their choice of
        // read (held) or recommend (not held).
        this.status = status;

        if (status.ispBook()) {  /*纸质书馆藏状态*/
            ivPaperBooksIco.setImageResource(R.mipmap.books_in_print_details_ys);
            tvPaperBooksContent.setText(R.string.yes_books);
            tvPaperBooksButton.setText(R.string.read_books);
        } else {
            ivPaperBooksIco.setImageResource(R.mipmap.books_in_print_details_hy);
            tvPaperBooksContent.setText(R.string.no_books);
            tvPaperBooksButton.setText(R.string.recommend);
        }

        if (status.iseBook()) {   /*电子书馆藏状态*/
            ivEBooksIco.setImageResource(R.mipmap.books_in_print_details_dd);
            tvEBooksContent.setText(R.string.yes_e_books);
            tvEBooksButton.setText(R.string.read_e_books);
        } else {
            ivEBooksIco.setImageResource(R.mipmap.books_in_print_details_hd);
            tvEBooksContent.setText(R.string.no_e_books);
            tvEBooksButton.setText(R.string.recommend);
        }

    }

    /**
     * 为本书荐购（1 为电子书，0 为纸质书）
     */
    public void addRecommendInfo(Integer isElectronicBook) {
        // Uses the saved passport id, falling back to "0" when none is stored.
        String passportGid = (String) SPUtils.get("passportGid", "0");
        AddRecommendInfo addRecommendInfo = new AddRecommendInfo();
        // The outcome is shown through handler's R.string.recommend case as a short toast.
        addRecommendInfo.addCommnet(passportGid, orgGid, detail.getBibGid(), detail.getIsbn(), isElectronicBook, handler);
    }


    public void setRecommendResult(String results) {
        T.showShort(results);
    }


    /**
     * 阅读图书
     */
    public void readingBook(int title) {
        // Opens the e-book reader page for this org and book gid, using the given string resource
        // as the page title.
        CommSimpleActivity.intentStart(this, "http://www.books.example/app/html/ebookRead/index.html?orgGid=" + orgGid + "&bookGid=" + detail.getBibGid(), getString(title));
    }
}
