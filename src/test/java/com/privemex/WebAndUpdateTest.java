/*
 * Robolectric tests that drive the app's web screens and its version update through the UI, then
 * check the services, database rows, toasts and dialogs that result. A logged-in user reaches book
 * B2001's reading page through the RN module's native call. From there, links followed in the
 * page's web view act as commands: open the detail page, download the book, or add it to the
 * shelf. Robolectric only records started services and never runs them, so the update tests build
 * VersionUpdateService by hand from the recorded intent. They then wait for its dialog or its
 * self-stop. The order matters: reader() comes before detail(), and the network type is set before
 * a download link is followed.
 */
package com.privemex;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privemex.base.BaseApp;
import com.privemex.bean.EbookLocation;
import com.privemex.datebase.BookDbManager;
import com.privemex.main.MainBookActivity;
import com.privemex.main.mine.AboutUs;
import com.privemex.main.mine.CompanyIntroductionActivity;
import com.privemex.main.mine.MineSettingActivity;
import com.privemex.main.web.CommSimpleActivity;
import com.privemex.main.web.DetailWebActivity;
import com.privemex.main.web.ReaderWebActivity;
import com.privemex.service.DownloadService;
import com.privemex.service.VersionUpdateService;
import com.privemex.utils.AppStateUtils;
import com.privemex.utils.FileUtils;
import com.privemex.utils.SPUtils;
import com.privemex.view.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages (reading, book detail with download and shelf, a titled page) and the version update. */
public class WebAndUpdateTest extends AppTest {
    /**
     * The download command the detail page's web view receives. Its downurl ebook/B2001.epub is
     * expected to end up as a local file whose path ends in /book/B2001.epub, as the first test
     * checks.
     */
    private static final String DOWNLOAD = "http://app//TianTianReader/BookDetail/Download?status=true&downurl=ebook/B2001.epub";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The page's part: it hands a link to the screen's WebViewClient. */
    /** Logged in, home's 阅读 opens the RN screen, whose JS opens book B2001's reading page. */
    private static ReaderWebActivity reader() throws InterruptedException {
        readingScreen();
        // Calls the RN module's native method directly, as the screen's JS would, passing the
        // book's id and name as JSON; next() then returns the ReaderWebActivity this call is
        // expected to start.
        BaseApp.mCommPackage.mModule.rnCallNaticeToReaderBook("{\"bibGid\":\"B2001\",\"bibName\":\"三体\"}", "bib");
        return next(ReaderWebActivity.class);
    }

    private static DetailWebActivity detail(ReaderWebActivity reader) {
        // Following a book-detail URL in the reading page's web view is expected to open
        // DetailWebActivity rather than load the URL in place.
        link(reader, R.id.wv_comm_simple_content, "http://www.bookserver.example/app/html/ebookread/webBookDetail.html?orgGid=6001555&bibGid=B2001");
        return next(DetailWebActivity.class);
    }

    /**
     * The app's toasts carry a custom view, so the text is read from its centre TextView. The
     * result is null when no toast has been shown yet, which is why callers compare with a
     * constant's equals.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_center_toast_normal)).getText().toString();
    }

    @Test
    public void webPagesReadDetailDownloadAndShelve() throws Exception {
        ReaderWebActivity reader = reader();
        assertEquals("三体", ((TextView) reader.findViewById(R.id.tv_name)).getText().toString());
        DetailWebActivity detail = detail(reader);
        // Wi-Fi is set before the download link is followed, so the download starts without the
        // mobile-data question covered by mobileDataAsksBeforeDownloading.
        IBinder binder = network(ConnectivityManager.TYPE_WIFI);
        link(detail, R.id.wv_book_detail_content, DOWNLOAD);
        // The service binds asynchronously; the binder returned by network() reaching
        // AppStateUtils.mDownloadManage shows the connection completed.
        waitFor(() -> AppStateUtils.mDownloadManage == binder);
        assertEquals(DownloadService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(app()).getBoundServiceConnections().contains(AppStateUtils.conn));
        // A download leaves two records: the book's row, and an EbookLocation holding the file
        // path.
        BookDbManager books = new BookDbManager(app());
        assertEquals("B2001", books.findAll().get(0).getBibGid());
        assertTrue(books.db.findFirst(EbookLocation.class).getEbookLocation().endsWith("/book/B2001.epub"));

        WebView page = link(detail, R.id.wv_book_detail_content, "http://app//TianTianReader/BookDetail/AddToShelf?status=true");
        // The shelf request answers off the test thread, and the app then runs the page's
        // joinShelf() script, so the last loaded URL is polled.
        waitFor(() -> "javascript:joinShelf();".equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("已加入书架", toast());

        // a menu's web entry, as LibraryMenuFragment opens it
        CommSimpleActivity.intentStart(detail, "http://www.library-portal.example/app/html/hotNews/hotNewsShow.html?orgGid=6001555", "图书馆新闻");
        CommSimpleActivity simple = next(CommSimpleActivity.class);
        assertEquals("图书馆新闻", ((TextView) simple.findViewById(R.id.tv_comm_top_title)).getText().toString());
        assertTrue(shadowOf((WebView) simple.findViewById(R.id.wv_comm_simple_content)).getLastLoadedUrl().endsWith("orgGid=6001555"));
    }

    @Test
    public void aDetailOpenedWithIdsLoadsThePortalsPage() throws Exception {
        // Given only ids, the detail screen builds the portal's detail URL itself, in the exact
        // form asserted below, from bibGid B2001 and orgGid 6001555.
        DetailWebActivity.intentStart(reader(), "B2001", "6001555");
        WebView page = next(DetailWebActivity.class).findViewById(R.id.wv_book_detail_content);
        assertEquals("http://www.library-portal.example/app/html/ebookread/webBookDetail.html?orgGid=6001555&bibGid=B2001",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theBackKeyGoesBackInThePageAndKeepsTheScreen() throws Exception {
        ReaderWebActivity reader = reader();
        WebView page = reader.findViewById(R.id.wv_comm_simple_content);
        // With history reported, the back key should go back inside the page instead of closing
        // the screen.
        shadowOf(page).setCanGoBack(true);
        // Robolectric's web view provider drops keys; a device's hands the back key on to the view's key listener
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
        // The three checks together show the page handled the key: the key is consumed, goBack is
        // called once, and the activity is not finishing.
        assertTrue(keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(reader.isFinishing());
    }

    @Test
    public void shelfRefusedByTheServiceSaysSo() throws Exception {
        DetailWebActivity detail = detail(reader());
        // A token the server rejects makes the shelf request fail, and the page reports this with
        // the failure toast polled below.
        SPUtils.put("token", "stale");
        link(detail, R.id.wv_book_detail_content, "http://app//TianTianReader/BookDetail/AddToShelf?status=true");
        waitFor(() -> "加入书架失败".equals(toast()));
    }

    @Test
    public void mobileDataAsksBeforeDownloading() throws Exception {
        DetailWebActivity detail = detail(reader());
        // On mobile data the download link is expected to stop at a question dialog instead of
        // binding the download service.
        IBinder binder = network(ConnectivityManager.TYPE_MOBILE);
        link(detail, R.id.wv_book_detail_content, DOWNLOAD);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否允许移动网络下载?", ((TextView) ask.findViewById(R.id.tv_data_flow_title)).getText().toString());
        TextView always = ask.findViewById(R.id.tv_data_flow_button2);
        assertEquals("始终允许", always.getText().toString());
        // Always allow both stores allowNetDownload=true, so later downloads skip the question,
        // and goes on to bind the download service.
        click(always);
        assertTrue((Boolean) SPUtils.get("allowNetDownload", false));
        waitFor(() -> AppStateUtils.mDownloadManage == binder);
    }

    @Test
    public void aboutUsFindsTheNewerVersionAndItsApkIsFetched() {
        MainBookActivity main = logIn();
        // Opens the third main tab; idle(0) lets the tab switch settle before its settings entry
        // is clicked.
        click(((RadioGroup) main.findViewById(R.id.rg_main_tabs)).getChildAt(2));
        idle(0);
        click(main, R.id.ll_mine_setting);
        click(next(MineSettingActivity.class), R.id.tv_about);
        AboutUs about = next(AboutUs.class);
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        TextView state = about.findViewById(R.id.tv_update_msg);
        // The version check answers asynchronously, so the state text is polled until it offers
        // the newer version.
        waitFor(() -> "发现新版本，点击更新".equals(state.getText().toString()));

        // Clearing earlier records makes the next started service the one this click starts.
        shadowOf(app()).clearStartedServices();
        click(about, R.id.introduction_information);
        // startCommand(0, 1) delivers the recorded intent with flags 0 and start id 1, as the
        // system would for a first start.
        VersionUpdateService service = Robolectric.buildService(VersionUpdateService.class, shadowOf(app()).getNextStartedService())
                .create().startCommand(0, 1).get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        // The offer dialog must be built on the AboutUs screen, not on the service or the
        // application.
        assertSame(about, ((ContextWrapper) offer.getContext()).getBaseContext());
        assertEquals("2.0版：书架可批量下载", ((TextView) offer.findViewById(R.id.tv_update_dialog_info)).getText().toString());
        click(offer.findViewById(R.id.tv_update_dialog_confirm));
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // the whole stand-in file arrived; it is no package of this app, so it is dropped, not installed
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        assertFalse(new File(FileUtils.getRootSaveFile(), "newApp.apk").exists());
        assertNull(shadowOf(app()).getNextStartedActivity());

        click(about, R.id.introduction);
        click(next(CompanyIntroductionActivity.class), R.id.iv_comm_top_right);
        // The share goes through a chooser. The space between the recommendation sentence and the
        // link comes from the share helper joining the text and the URL.
        Intent share = started();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("我在示例阅读上看到这本书，推荐给你！ http://www.reader.example/wap/index.html",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void noNewerVersionStopsTheService() {
        // Raising the installed versionCode to 2 before login means the check, which offered 2.0
        // in the test above, is expected to find no newer version.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
        // Logging in is what starts VersionUpdateService here; its recorded intent is run by hand
        // on the next line.
        logIn();
        VersionUpdateService service = Robolectric.buildService(VersionUpdateService.class, shadowOf(app()).getNextStartedService())
                .create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }
}
