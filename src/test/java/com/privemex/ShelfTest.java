/*
 * Drives the book shelf screens under Robolectric against the local stub service in `server`, and
 * checks grid cells, rows in the local book database and files under the book save directory. Most
 * tests start from shelf(), which logs in and waits until the synced grid holds three cells.
 * Download progress is read through status(), and the tests pair status 3, 4 and 5 with the labels
 * 已暂停, 已下载 and 下载失败. The detail-page tests first empty the stub's shelves and reach the shelf
 * through the reading-screen bridge.
 */
package com.privemex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privemex.base.BaseApp;
import com.privemex.bean.EbookLocation;
import com.privemex.bean.PassportEboksheftDTO;
import com.privemex.datebase.BookDbManager;
import com.privemex.http.imp.AddPassportEbookSheft;
import com.privemex.main.MainBookActivity;
import com.privemex.main.bookshelf.BookShelfActivity;
import com.privemex.main.bookshelf.BookShelfManagerActivity;
import com.privemex.main.bookshelf.BookshelfFragment;
import com.privemex.main.web.DetailWebActivity;
import com.privemex.main.web.ReaderWebActivity;
import com.privemex.service.DownloadService;
import com.privemex.tiantianRN.MainActivity;
import com.privemex.utils.AppStateUtils;
import com.privemex.utils.FileUtils;
import com.privemex.utils.SPUtils;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The e-book shelf: syncing it, downloading a book, deleting books, and their error paths. */
public class ShelfTest extends AppTest {

    /**
     * Gives helpers a context without an activity at hand, for example to open BookDbManager
     * inside status().
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logged in, the mine tab's 我的书架 opens the shelf, synced from the service: 红楼梦 (epub), 活着 (pdf), the find-books cell. */
    private static BookShelfActivity shelf() {
        MainBookActivity main = logIn();
        // Child index 2 counts from zero, so this is the third tab of the main radio group.
        click(((RadioGroup) main.findViewById(R.id.rg_main_tabs)).getChildAt(2));
        idle(0);
        click(main, R.id.tv_my_bookshelf);
        BookShelfActivity shelf = next(BookShelfActivity.class);
        // Three cells means the two synced books plus the find-books cell, so reaching this count
        // marks the sync as finished.
        waitFor(() -> grid(shelf).getAdapter().getCount() == 3);
        // A short idle after the count lets the grid create its child views before callers read
        // them with getChildAt.
        idle(100);
        return shelf;
    }

    private static GridView grid(BookShelfActivity shelf) {
        return shelf.findViewById(R.id.shelf);
    }

    private static void tap(GridView grid, int position) throws InterruptedException {
        Thread.sleep(300); // xUtils' tap guard
        // The item id is passed as 0 because the shelf handlers are driven by position and view.
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    private static PassportEboksheftDTO book(GridView grid, int position) {
        // The item is the synced DTO, and its id keys the database row that status() reads.
        return (PassportEboksheftDTO) grid.getAdapter().getItem(position);
    }

    /** The device's network; DownloadService is bound for real when a screen asks for it. */
    private static int status(int id) {
        // Reads the download status of the book's row in the local database by id, and returns -1
        // when no row exists so that it cannot match a status a test waits for.
        EbookLocation location = new BookDbManager(app()).findById(id);
        return location == null ? -1 : location.getDownloadStatus();
    }

    /** A finger pulling the layout down far enough to refresh. */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        // One gesture with a single timestamp: down at y 10, then move and up at y 600, with x
        // fixed at 100, which gives a 590-pixel drag.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
    }

    /** The mark the manager shows on a book: R.mipmap.select or R.mipmap.un_select. */
    private static int mark(BookShelfManagerActivity manager, int position) {
        View cell = ((GridView) manager.findViewById(R.id.shelf)).getChildAt(position);
        // Robolectric's drawable shadow gives the resource id the check icon was created from, so
        // tests can compare it with R.mipmap ids.
        return shadowOf(((ImageView) cell.findViewById(R.id.iv_checked)).getDrawable()).getCreatedFromResId();
    }

    private static void confirmDelete() {
        // Requires the delete prompt to be the latest dialog, and presses its confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
    }

    @Test
    public void shelfSyncsFromTheServiceAndPullingDownSyncsAgain() throws Exception {
        BookShelfActivity shelf = shelf();
        GridView grid = grid(shelf);
        assertEquals("红楼梦", text(grid.getChildAt(0), R.id.tv_bib_name));
        assertEquals("未下载", text(grid.getChildAt(0), R.id.tv_download_state));
        assertEquals("活着", text(grid.getChildAt(1), R.id.tv_bib_name));
        // Only the two books are stored, because the find-books cell has no database row.
        assertEquals(2, new BookDbManager(shelf).findAll().size());
        // Position 2 is the find-books cell, and it leaves the shelf for MainActivity.
        tap(grid, 2);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

        // the reader puts 三体 on the shelf elsewhere (as the detail page does); pulling down brings it
        boolean[] added = {false};
        // Adds book 815752 for passport P1001 directly through the service call, and the handler
        // sets the flag when that call answers, so the pull happens only after the server has
        // stored the book.
        new AddPassportEbookSheft().addCommnet("P1001", "815752", 0, "0", new Handler(msg -> added[0] = true), 0);
        waitFor(() -> added[0]);
        pull(shelf.findViewById(R.id.refresh_view));
        waitFor(() -> grid.getAdapter().getCount() == 4);
        idle(100);
        // The new book lands at position 2, ahead of the find-books cell, which is now fourth.
        assertEquals("三体", text(grid.getChildAt(2), R.id.tv_bib_name));
    }

    @Test
    public void aShelfDownloadPausesResumesAndOpensInTheReader() throws Exception {
        BookShelfActivity shelf = shelf();
        GridView grid = grid(shelf);
        int id = book(grid, 0).getId();
        // Wifi, so the download starts without a mobile-data prompt.
        network(ConnectivityManager.TYPE_WIFI);
        // the service already runs, started for another book, but its manager is not bound yet
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), DownloadService.class);
        // Reports DownloadService as running, so the shelf sees a service that is already started
        // but not yet bound.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        View button = grid.getChildAt(0).findViewById(R.id.iv_download_bt);
        synchronized (server) { // the service answers only after the second tap has paused the download
            button.performClick();
            // Waits until the download manager exists, holds a task for this id, and the row
            // status is 1.
            waitFor(() -> AppStateUtils.mDownloadManage != null && AppStateUtils.mDownloadManage.getDownTask(id) && status(id) == 1);
            click(shelf, R.id.rb_downloading);
            idle(100);
            // The downloading filter shows only the running book.
            assertEquals(1, grid.getAdapter().getCount());
            // Switches back to all so that child 0 and its button are the same book again.
            click(shelf, R.id.rb_all);
            idle(100);
            button.performClick();
        }
        // Once the block above ends the stub answers, and the row settles at 3 because the second
        // tap paused the download.
        waitFor(() -> status(id) == 3);
        assertEquals("已暂停", text(grid.getChildAt(0), R.id.tv_download_state));
        // A third tap resumes the download.
        button.performClick();
        waitFor(() -> status(id) == 4);
        assertEquals("已下载", text(grid.getChildAt(0), R.id.tv_download_state));
        // Equal lengths show the whole stub epub was saved under the name S1.epub.
        assertEquals(new File("stubs/server/book.epub").length(), new File(FileUtils.getBookSaveFile(), "S1.epub").length());

        click(shelf, R.id.rb_downloaded);
        idle(100);
        assertEquals(1, grid.getAdapter().getCount());
        tap(grid, 0);
        // Tapping a downloaded epub starts the reader with the book name, its bibGid and the shelf
        // row id as extras.
        Intent read = started();
        assertEquals("红楼梦", read.getStringExtra("bookName"));
        assertEquals("815751", read.getStringExtra("bibGid"));
        assertEquals(id, read.getIntExtra("bookrack_id", 0));
        FBReader reader = launch(FBReader.class, read);
        // The reader's first content child shows the file name and the first chapter title,
        // separated by a newline.
        assertEquals("S1.epub\n第一回", ((TextView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void editModeDeletesOneBookWithItsFileThenAllLeavingTheEmptyShelf() throws Exception {
        BookShelfActivity shelf = shelf();
        GridView grid = grid(shelf);
        int id = book(grid, 0).getId();
        network(ConnectivityManager.TYPE_WIFI);
        grid.getChildAt(0).findViewById(R.id.iv_download_bt).performClick();
        // The book is downloaded first so that deleting it must also remove its file.
        waitFor(() -> status(id) == 4);
        File file = new File(FileUtils.getBookSaveFile(), "S1.epub");
        assertTrue(file.exists());

        click(shelf, R.id.tv_editor);
        idle(100);
        // In edit mode a tap selects the book instead of opening it, and the counter shows one
        // selected book.
        tap(grid, 0);
        assertEquals("(1)", ((TextView) shelf.findViewById(R.id.tv_delete_count)).getText().toString());
        click(shelf, R.id.ll_delete);
        confirmDelete();
        // One cell remains after the deletion, and the downloaded file must be gone as well.
        waitFor(() -> grid.getAdapter().getCount() == 1 && !file.exists());
        assertNull(new BookDbManager(shelf).findById(id));
        idle(100);
        assertEquals("活着", text(grid.getChildAt(0), R.id.tv_bib_name));

        click(shelf, R.id.ll_select_all);
        click(shelf, R.id.ll_delete);
        confirmDelete();
        View empty = shelf.findViewById(R.id.i_empty_shelf);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The editor label is back to its resource string, which shows edit mode ended once the
        // shelf emptied.
        assertEquals(shelf.getString(R.string.editor), ((TextView) shelf.findViewById(R.id.tv_editor)).getText().toString());
        click(shelf, R.id.bt_find_book);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void deletingOnlyABookWithoutAGidSaysTheServicesAnswer() throws Exception {
        BookShelfActivity shelf = shelf();
        GridView grid = grid(shelf);
        // A local row with an empty gid, for the same passport and source "0", so the service has
        // no copy of it.
        PassportEboksheftDTO unsynced = new PassportEboksheftDTO();
        unsynced.setBibGid("815752");
        unsynced.setGid("");
        unsynced.setPassportGid((String) SPUtils.get("passportGid", ""));
        unsynced.setBookSorce("0");
        new BookDbManager(app()).savePassportEboksheftDTO(unsynced);
        click(shelf, R.id.rb_downloading);
        // Switching filters away and back reloads the shelf from the database, which now has three
        // book rows plus the find-books cell.
        click(shelf, R.id.rb_all); // the shelf reloads from the database
        waitFor(() -> grid.getAdapter().getCount() == 4);
        idle(100);
        int position = 0;
        // The new row's position depends on database order, so the loop searches for it by its
        // empty gid.
        while (!"".equals(book(grid, position).getGid())) {
            position++;
        }
        click(shelf, R.id.tv_editor);
        idle(100);
        tap(grid, position);
        click(shelf, R.id.ll_delete);
        confirmDelete();
        // The toast carries the service's answer to deleting a book that it does not hold.
        waitFor(() -> "书架上没有这些书".equals(ShadowToast.getTextOfLatestToast()));
        // The row stays on the shelf with its empty gid, so nothing was deleted.
        assertEquals("", book(grid, position).getGid());
    }

    @Test
    public void theFragmentShelfAndTheManagerDownloadOverMobileDataAndDelete() throws Exception {
        logIn();
        // A plain FragmentActivity hosts the fragment so that the shelf is tested outside
        // BookShelfActivity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BookshelfFragment fragment = BookshelfFragment.newInstance();
        // commitNow makes the fragment's view exist before the next line reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        GridView grid = fragment.getView().findViewById(R.id.shelf);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        idle(100);
        assertEquals("红楼梦", text(grid.getChildAt(0), R.id.tv_bib_name));
        int id = book(grid, 0).getId();

        // A long press on a book opens the manager with that book already selected.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        BookShelfManagerActivity manager = next(BookShelfManagerActivity.class);
        assertEquals("已选1本", ((TextView) manager.findViewById(R.id.tv_result_checked)).getText().toString());
        idle(100);
        assertEquals(R.mipmap.select, mark(manager, 0));
        assertEquals(R.mipmap.un_select, mark(manager, 1));
        // Mobile data makes the manager ask before it downloads.
        network(ConnectivityManager.TYPE_MOBILE);
        click(manager, R.id.download_book);
        View once = ShadowDialog.getLatestDialog().findViewById(R.id.tv_data_flow_button1);
        assertEquals("允许一次", ((TextView) once).getText().toString());
        click(once);
        // Allowing once lets the download run, and the manager finishes.
        waitFor(() -> manager.isFinishing() && status(id) == 4);
        File file = new File(FileUtils.getBookSaveFile(), "S1.epub");
        assertTrue(file.exists());
        // the downloaded epub opens in the reader; a long press on the find-books cell opens no manager
        tap(grid, 0);
        assertEquals(new ComponentName(host, FBReader.class), started().getComponent());
        // The press is on position 2, the find-books cell, so the next manager comes from the
        // edition button.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);

        click(fragment.getView().findViewById(R.id.iv_mine_select_book_edition));
        BookShelfManagerActivity all = next(BookShelfManagerActivity.class);
        // Select all covers both books but not the find-books cell.
        click(all, R.id.tv_all_checked);
        assertEquals("已选2本", ((TextView) all.findViewById(R.id.tv_result_checked)).getText().toString());
        idle(100);
        assertEquals(R.mipmap.select, mark(all, 0));
        assertEquals(R.mipmap.select, mark(all, 1));
        click(all, R.id.delete_book);
        confirmDelete();
        waitFor(all::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The database is empty and the downloaded file was removed together with its row.
        assertTrue(new BookDbManager(all).findAll().isEmpty());
        assertFalse(file.exists());
        // the service no longer has them: a re-sync leaves the shelf empty
        pull(fragment.getView().findViewById(R.id.refresh_view));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Only the find-books cell remains after the re-sync.
        assertEquals(1, grid.getAdapter().getCount());
    }

    /** The reading page's link to a book's detail page. */
    private static DetailWebActivity detail(String bibGid) {
        // The bridge call takes JSON with the bibGid and opens ReaderWebActivity; the detail URL
        // loaded in that page's web view leads to DetailWebActivity, which is returned.
        BaseApp.mCommPackage.mModule.rnCallNaticeToReaderBook("{\"bibGid\":\"" + bibGid + "\"}", "bib");
        link(next(ReaderWebActivity.class), R.id.wv_comm_simple_content,
                "http://www.bookserver.example/app/html/ebookread/webBookDetail.html?orgGid=6001555&bibGid=" + bibGid);
        return next(DetailWebActivity.class);
    }

    /** A reader whose shelf starts empty, on wifi, adds the book on its detail page, which is returned. */
    private static DetailWebActivity addedOnItsDetailPage(String bibGid) throws InterruptedException {
        // Clears the stub's stored shelves so that the reader starts with an empty shelf.
        server.store.getJSONArray("shelves").clear();
        readingScreen();
        network(ConnectivityManager.TYPE_WIFI);
        DetailWebActivity detail = detail(bibGid);
        WebView page = link(detail, R.id.wv_book_detail_content, "http://app//TianTianReader/BookDetail/AddToShelf?status=true");
        // A successful AddToShelf link makes the page run joinShelf(), and waiting for that load
        // marks the add as done.
        waitFor(() -> "javascript:joinShelf();".equals(shadowOf(page).getLastLoadedUrl()));
        return detail;
    }

    /** A reader whose shelf starts empty adds 红楼梦 and downloads 活着 on their detail pages; the shelf keeps one row a book and downloads the added one. */
    @Test
    public void theDetailPagesAddAndDownloadKeepOneRowABook() throws Exception {
        DetailWebActivity detail = addedOnItsDetailPage("815751");
        // The second book is downloaded without being added, and its file name comes from downurl.
        link(detail("815753"), R.id.wv_book_detail_content, "http://app//TianTianReader/BookDetail/Download?status=true&downurl=ebook/815753.pdf");
        BookDbManager books = new BookDbManager(detail);
        // findAll is checked for null and empty first, because the row appears only once the
        // download has started.
        waitFor(() -> books.findAll() != null && !books.findAll().isEmpty() && status(books.findAll().get(0).getId()) == 4);
        assertEquals(new File("stubs/server/book.pdf").length(), new File(FileUtils.getBookSaveFile(), "815753.pdf").length());

        BaseApp.mCommPackage.mModule.rnCallNativeToShelf();
        BookShelfActivity shelf = next(BookShelfActivity.class);
        for (int pulls = 0; pulls < 2; pulls++) {
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            idle(1000); // the layout takes a new pull a second after the last refresh
            pull(shelf.findViewById(R.id.refresh_view));
            // Each pull shows the progress dialog, which proves the refresh started.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        idle(100);
        GridView grid = grid(shelf);
        // Two rows, one for each book, even though 红楼梦 was added and 活着 was downloaded.
        assertEquals(2, books.findAll().size());
        assertEquals(3, grid.getAdapter().getCount());
        // The downloaded 活着 is listed first and keeps its downloaded state after the syncs.
        assertEquals("活着", text(grid.getChildAt(0), R.id.tv_bib_name));
        assertEquals("已下载", text(grid.getChildAt(0), R.id.tv_download_state));
        assertEquals("红楼梦", text(grid.getChildAt(1), R.id.tv_bib_name));
        int id = book(grid, 1).getId();
        // Downloading 红楼梦 from the shelf fills the epub file for the row that was added.
        grid.getChildAt(1).findViewById(R.id.iv_download_bt).performClick();
        waitFor(() -> status(id) == 4);
        assertEquals(new File("stubs/server/book.epub").length(), new File(FileUtils.getBookSaveFile(), "S1.epub").length());
    }

    /** A book added on its detail page and synced to the shelf downloads, from the same page, into the shelf's row. */
    @Test
    public void theDetailPagesDownloadOfAShelvedBookKeepsItsRow() throws Exception {
        DetailWebActivity detail = addedOnItsDetailPage("815751");
        BaseApp.mCommPackage.mModule.rnCallNativeToShelf();
        BookShelfActivity shelf = next(BookShelfActivity.class);
        GridView grid = grid(shelf);
        // Two cells: the added book and the find-books cell.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        int id = book(grid, 0).getId();
        link(detail, R.id.wv_book_detail_content, "http://app//TianTianReader/BookDetail/Download?status=true&downurl=ebook/815751.epub");
        // The status of the shelf's row reaches 4, so the detail page's download used that row.
        waitFor(() -> status(id) == 4);
        idle(1000); // the layout takes a new pull a second after the last refresh
        pull(shelf.findViewById(R.id.refresh_view));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        idle(100);
        // One row after the re-sync, so the download did not add a second one.
        assertEquals(1, new BookDbManager(shelf).findAll().size());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("已下载", text(grid.getChildAt(0), R.id.tv_download_state));
    }

    @Test
    public void aPdfOffersNoDownloadAndIsReadOnline() throws Exception {
        GridView grid = grid(shelf());
        View pdf = grid.getChildAt(1);
        assertEquals("离线阅读", text(pdf, R.id.tv_download_state));
        // The pdf cell shows 离线阅读, and its download button is invisible.
        assertEquals(View.INVISIBLE, pdf.findViewById(R.id.iv_download_bt).getVisibility());
        tap(grid, 1);
        Intent read = started();
        assertEquals(ReaderWebActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("活着", read.getStringExtra("bibName"));
        // The online reader's path ends with the book, organisation and passport gids.
        assertTrue(read.getStringExtra("dstPath").endsWith("?bib=815753&orgGid=6001555&passportGid=P1001"));
    }

    @Test
    public void aFailedDownloadIsMarkedAndSaid() {
        BookShelfActivity shelf = shelf();
        GridView grid = grid(shelf);
        int id = book(grid, 0).getId();
        network(ConnectivityManager.TYPE_WIFI);
        // The stub is stopped before the tap, so the download cannot reach it.
        server.stop();
        grid.getChildAt(0).findViewById(R.id.iv_download_bt).performClick();
        waitFor(() -> status(id) == 5);
        assertEquals("下载失败", text(grid.getChildAt(0), R.id.tv_download_state));
        // The failure toast is the book name followed by 下载失败.
        assertEquals("红楼梦下载失败", ShadowToast.getTextOfLatestToast());
    }
}
