/*
 * Robolectric tests drive the catalogue search, borrowing rankings, question bank, category picker
 * and book club screens, asserting on their views, started intents and toasts. A test reaches its
 * screen in one of two ways. It either navigates from a logged-in main screen through the bottom
 * RadioGroup tabs and entry views, or it launches the activity directly with values stored through
 * SPUtils. Because data arrives asynchronously, each test waits on a view condition before
 * asserting. The expected counts and names assume the data served for the logged-in library, so
 * changing that data changes these numbers. Private helpers read drawable resource ids, click
 * adapter rows, fake a pull-up gesture, find ranking lists and find the visible club fragment.
 */
package com.privemex;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privemex.main.MainBookActivity;
import com.privemex.main.bookclub.BookClubMainActivity;
import com.privemex.main.bookclub.BookClubMembersActivity;
import com.privemex.main.bookclub.PersonFragment;
import com.privemex.main.bookclub.RecommendFragment;
import com.privemex.main.bookclub.RenQiFragment;
import com.privemex.main.booksInPrint.actitvity.BooksInPrintActivity;
import com.privemex.main.booksInPrint.actitvity.BooksInPrintDetailsActivity;
import com.privemex.main.booksInPrint.actitvity.BooksInPrintSearhActivity;
import com.privemex.main.booksInPrint.bean.BooksInPrintDetail;
import com.privemex.main.educat.EducatClassifyActivity;
import com.privemex.main.educat.EducatMainActivity;
import com.privemex.main.rankinglist.BorrowRankActivity;
import com.privemex.main.rankinglist.RankBookDetailActivity;
import com.privemex.main.web.CommSimpleActivity;
import com.privemex.utils.SPUtils;
import com.privemex.view.FlowLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Books in print (hot words, results, details), the borrowing rankings, the question bank and the book club. */
public class BooksInPrintTest extends AppTest {

    /**
     * Returns the resource id that Robolectric recorded as the source of the ImageView's drawable,
     * so a row's icon can be compared with an R.mipmap constant such as top1.
     */
    private static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(AdapterView<?> list, int position) throws InterruptedException {
        // Pauses 300 ms of real time before the click.
        Thread.sleep(300);
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible position. For example, with row 5 at the top, position 9 uses child 4. The
        // row must therefore be on screen, which is why callers scroll with setSelection first.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** 在版书目 from the app grid, logged in. */
    private static BooksInPrintActivity inPrint() throws InterruptedException {
        MainBookActivity main = logIn();
        // The second tab of the main screen holds the resource grid.
        click(((RadioGroup) main.findViewById(R.id.rg_main_tabs)).getChildAt(1));
        idle(0);
        AdapterView<?> resources = main.findViewById(R.id.gv_resource);
        // The grid fills asynchronously, and tapping before its four entries exist would find no
        // child to click.
        waitFor(() -> resources.getAdapter() != null && resources.getAdapter().getCount() == 4);
        // The second grid entry (position 1) opens the books-in-print screen.
        tap(resources, 1);
        return next(BooksInPrintActivity.class);
    }

    private static BooksInPrintSearhActivity search(String keyword) throws InterruptedException {
        BooksInPrintActivity print = inPrint();
        ((EditText) print.findViewById(R.id.et_search)).setText(keyword);
        // The search icon reads the EditText set just above it.
        click(print, R.id.iv_search);
        BooksInPrintSearhActivity results = next(BooksInPrintSearhActivity.class);
        AdapterView<?> list = results.findViewById(R.id.lv_listview);
        // Waits for either a results adapter or the visible no-result layout, so this helper also
        // serves the empty search case.
        waitFor(() -> list.getAdapter() != null || results.findViewById(R.id.ll_noresult).getVisibility() == View.VISIBLE);
        idle(0);
        return results;
    }

    @Test
    public void hotWordsOfTheLibraryAndAKeywordOpenTheResults() throws InterruptedException {
        BooksInPrintActivity print = inPrint();
        FlowLayout hot = print.findViewById(R.id.fl_search_history);
        // The three hot words of the library load after the screen opens, so the count is polled
        // rather than read at once.
        waitFor(() -> hot.getChildCount() == 3);
        assertEquals("三体", ((TextView) hot.getChildAt(0)).getText().toString());
        // Tapping a hot word starts a search whose "keywords" extra is that chip's text, here the
        // second chip.
        click(hot.getChildAt(1));
        assertEquals("红楼梦", started().getStringExtra("keywords"));
        ((EditText) print.findViewById(R.id.et_search)).setText("活着");
        click(print, R.id.iv_search);
        Intent intent = started();
        assertEquals(BooksInPrintSearhActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("活着", intent.getStringExtra("keywords"));
    }

    @Test
    public void anEmptySearchShakesTheBox() {
        // Launched directly with no login and an empty search box.
        BooksInPrintActivity print = launch(BooksInPrintActivity.class, null);
        click(print, R.id.iv_search);
        // With no keyword, the box gets an animation instead of a search.
        assertNotNull(print.findViewById(R.id.ll_search_layout).getAnimation());
        // No activity was started by the empty search.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void resultsComePageByPageRecordTheKeywordAndOpenABook() throws InterruptedException {
        BooksInPrintSearhActivity results = search("978");
        AdapterView<?> list = results.findViewById(R.id.lv_listview);
        // The first page holds 10 results.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("红楼梦", text(list.getChildAt(0), R.id.tv_bib_name));
        // Scrolling to the last row puts the list at its bottom edge, where a pull-up asks for the
        // next page.
        list.setSelection(9);
        idle(0);
        View pull = results.findViewById(R.id.refresh_view);
        pullUp(pull);
        // The second page adds 6 rows (10 + 6 = 16). That is fewer than 10, so it is the last
        // page.
        waitFor(() -> list.getAdapter().getCount() == 16);
        // Advances 1.5 s before pulling again.
        idle(1500);
        list.setSelection(15);
        idle(0);
        pullUp(pull);
        // The pull layout's third child is its footer, which reports that no further page exists
        // after the short page.
        assertEquals("没有更多了", ((TextView) ((android.view.ViewGroup) pull).getChildAt(2)).getText().toString());

        // Row 7 is on screen after the pulls, and the intent it starts carries the chosen book as
        // the parcelable extra "data".
        tap(list, 7);
        BooksInPrintDetail book = started().getExtras().getParcelable("data");
        assertEquals("万物简史", book.getBibName());
        // A fresh search screen shows the keyword "978" as a fourth chip after the library's three
        // hot words, proving the search was recorded.
        BooksInPrintActivity again = launch(BooksInPrintActivity.class, null);
        FlowLayout hot = again.findViewById(R.id.fl_search_history);
        waitFor(() -> hot.getChildCount() == 4);
        assertEquals("978", ((TextView) hot.getChildAt(3)).getText().toString());
    }

    private static void pullUp(View layout) {
        // All three events share one timestamp.
        long t = SystemClock.uptimeMillis();
        // The finger lands at y 400 and is dragged 400 pixels up to y 0, which reads as a pull-up.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 0, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 0, 0));
    }

    @Test
    public void aSearchWithoutResultsSaysSo() throws InterruptedException {
        // A keyword with no matches shows the no-result layout and hides the loading indicator.
        BooksInPrintSearhActivity results = search("没有这本书");
        assertEquals(View.VISIBLE, results.findViewById(R.id.ll_noresult).getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.il_aearch_loading).getVisibility());
    }

    @Test
    public void detailsShowTheClassAndHoldingsReadAndRecommend() throws InterruptedException {
        BooksInPrintSearhActivity results = search("红楼梦");
        // Row 0 of the "红楼梦" results opens its details screen.
        tap((AdapterView<?>) results.findViewById(R.id.lv_listview), 0);
        BooksInPrintDetailsActivity details = next(BooksInPrintDetailsActivity.class);
        assertEquals("曹雪芹", text(details, R.id.tv_author));
        // The author comes with the parcelled book, while the class name and holdings load
        // afterwards, hence the waits.
        waitFor(() -> "中国小说".equals(text(details, R.id.tv_classify)));
        waitFor(() -> "本馆有纸质书馆藏".equals(text(details, R.id.tv_paper_books_content)));
        assertEquals("本馆暂无电子书", text(details, R.id.tv_e_books_content));
        // When the library holds the paper book, this button opens CommSimpleActivity with a
        // reader URL built from the stored library and the book ids.
        click(details, R.id.tv_paper_books_button);
        Intent read = started();
        assertEquals(CommSimpleActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("http://www.books.example/app/html/ebookRead/index.html?orgGid=6001555&bookGid=815751", read.getStringExtra("url"));
        // With no e-book held, the e-book button sends a purchase recommendation, confirmed by a
        // toast.
        click(details, R.id.tv_e_books_button);
        waitFor(() -> "荐购成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBookTheLibraryLacksOffersRecommendingAndAStaleTokenFails() {
        // Library and a stale token are stored directly instead of logging in, so the recommend
        // request is sent with a token the service refuses.
        SPUtils.put("orgGid", "6001555");
        SPUtils.put("token", "stale");
        // Only the bib id and class code are set, so the details screen must load everything else
        // itself.
        BooksInPrintDetail book = new BooksInPrintDetail();
        book.setBibGid("815757");
        book.setClassifyCode("N49");
        BooksInPrintDetailsActivity details = launch(BooksInPrintDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BooksInPrintDetailsActivity.class).putExtra("data", book));
        waitFor(() -> "本馆暂无纸质书馆藏".equals(text(details, R.id.tv_paper_books_content)));
        assertEquals("本馆暂无电子书", text(details, R.id.tv_e_books_content));
        // With no paper copy held, the paper button turns into the recommend button.
        assertEquals("荐购", text(details, R.id.tv_paper_books_button));
        // Class code N49 yields no class name, so the field stays empty.
        assertEquals("", text(details, R.id.tv_classify));
        click(details, R.id.tv_paper_books_button);
        waitFor(() -> "荐购失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static RecyclerView rankList(BorrowRankActivity rank, int page) {
        // page indexes the fragment manager's list, where 0 is the books ranking and 1 the readers
        // ranking in these tests.
        RecyclerView list = (RecyclerView) rank.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.rv_rank_content);
        // Both the adapter items and laid-out child views are awaited, because callers read
        // getChildAt right away.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    private static BorrowRankActivity rankings() {
        MainBookActivity main = logIn();
        // The third main tab holds the rl_jyph entry that opens the rankings.
        click(((RadioGroup) main.findViewById(R.id.rg_main_tabs)).getChildAt(2));
        idle(0);
        click(main, R.id.rl_jyph);
        return next(BorrowRankActivity.class);
    }

    @Test
    public void rankingsOfBooksAndReadersFromTheLoans() {
        BorrowRankActivity rank = rankings();
        RecyclerView books = rankList(rank, 0);
        // Four ranked books. Row 0 shows its price with "￥" and two decimals, and rank one uses
        // the top1 icon instead of a number.
        assertEquals(4, books.getAdapter().getItemCount());
        View first = books.getChildAt(0);
        assertEquals("三体", text(first, R.id.tv_bib_name));
        assertEquals("￥23.00", text(first, R.id.tv_priced));
        assertEquals(R.mipmap.top1, image(first, R.id.iv_index));

        // The second radio button switches to the readers ranking, whose fragment is index 1.
        click(((RadioGroup) rank.findViewById(R.id.rg_borrow_rank_menu)).getChildAt(1));
        RecyclerView readers = rankList(rank, 1);
        assertEquals(4, readers.getAdapter().getItemCount());
        assertEquals("李明", text(readers.getChildAt(0), R.id.tv_item_scholar_username));
        assertEquals("外借数:4", text(readers.getChildAt(0), R.id.tv_item_scholar_num));
        // The first reader's rank is drawn as the golden_cup image.
        assertEquals(R.mipmap.golden_cup, image(readers.getChildAt(0), R.id.iv_item_scholar_index));
        // The fourth reader's rank is shown as the text "4", visible rather than as an icon.
        assertEquals("4", text(readers.getChildAt(3), R.id.tv_item_scholar_index));
        assertEquals(View.VISIBLE, readers.getChildAt(3).findViewById(R.id.tv_item_scholar_index).getVisibility());
    }

    @Test
    public void aRankedBookShowsItsCopiesOnTheShelfAndItsReaders() {
        RecyclerView books = rankList(rankings(), 0);
        // Tapping the first ranked book opens its detail screen.
        click(books.getChildAt(0));
        RankBookDetailActivity book = next(RankBookDetailActivity.class);
        assertEquals("中国小说", text(book, R.id.tv_classify));
        // Fragment 0 lists copies on the shelf and fragment 1 the current readers, and both use
        // the same list id inside their own views.
        AdapterView<?> shelf = book.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.nlv_list_content);
        AdapterView<?> reading = book.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.nlv_list_content);
        waitFor(() -> shelf.getAdapter().getCount() == 2 && reading.getAdapter().getCount() == 3);
        // getView with a null convertView builds row 1 fresh, whether or not it is laid out.
        View copy = shelf.getAdapter().getView(1, null, shelf), reader = reading.getAdapter().getView(1, null, reading);
        assertEquals("T0023", text(copy, R.id.tv_lost_borrow_code));
        assertEquals("二楼借阅区", text(copy, R.id.tv_lost_borrow_location));
        assertEquals("20170001", text(reader, R.id.tv_item_isreading_username));
        assertEquals("2027-01-10", text(reader, R.id.tv_item_isreading_date));
    }

    @Test
    public void aLibraryWithoutLoansHasAnEmptyRanking() {
        // Library 6002001 has no loans. The screen is launched without logging in.
        SPUtils.put("orgGid", "6002001");
        BorrowRankActivity rank = launch(BorrowRankActivity.class, null);
        View page = rank.getSupportFragmentManager().getFragments().get(0).getView();
        // With an empty ranking, the page shows its error view and hides the list.
        waitFor(() -> page.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.rv_rank_content).getVisibility());
    }

    @Test
    public void theQuestionBankShowsItsSamplesAndThePickerMovesBetweenCategories() throws InterruptedException {
        EducatMainActivity bank = launch(EducatMainActivity.class, null);
        assertEquals("教辅题库", text(bank, R.id.tv_comm_top_title));
        // The question bank shows 6 exam entries, 10 kinds with icons and 5 sample books whose
        // class text starts with "分类：".
        assertEquals(6, ((AdapterView<?>) bank.findViewById(R.id.gv_kaoyan)).getAdapter().getCount());
        AdapterView<?> kinds = bank.findViewById(R.id.gv_cyType), books = bank.findViewById(R.id.pr_list);
        assertEquals(10, kinds.getAdapter().getCount());
        assertEquals(R.mipmap.educat_gly, image(kinds.getAdapter().getView(0, null, kinds), R.id.iv_img));
        assertEquals(5, books.getAdapter().getCount());
        assertEquals("分类：考研英语", text(books.getAdapter().getView(0, null, books), R.id.tv_classify));

        EducatClassifyActivity picker = launch(EducatClassifyActivity.class, null);
        AdapterView<?> left = picker.findViewById(R.id.left_listview), right = picker.findViewById(R.id.right_listview);
        // Right-hand item names carry the left category index then the code, so "testName0code0"
        // belongs to category 0.
        assertEquals("testName0code0", text(right.getChildAt(0), R.id.tv_name));
        // After tapping left row 3, the right list shows category 3's items.
        tap(left, 3);
        idle(0);
        assertEquals("testName3code0", text(right.getChildAt(0), R.id.tv_name));
        // The selected left row is drawn in colorWhite and the others in another colour.
        int selected = picker.getResources().getColor(R.color.colorWhite);
        assertEquals(selected, ((TextView) left.getChildAt(3).findViewById(R.id.tv_name)).getCurrentTextColor());
        assertNotEquals(selected, ((TextView) left.getChildAt(0).findViewById(R.id.tv_name)).getCurrentTextColor());
    }

    /** Sideways the categories do not fit: scrolled to the end, the selected first row is out of view. */
    @Test
    @Config(qualifiers = "land")
    public void aCategoryTappedAfterScrollingIsSelected() throws InterruptedException {
        EducatClassifyActivity picker = launch(EducatClassifyActivity.class, null);
        ListView left = picker.findViewById(R.id.left_listview);
        // In landscape, row 9 lies below the screen until the list is scrolled to it, which also
        // pushes the default selected row 0 out of view.
        left.setSelection(9);
        idle(0);
        tap(left, 9);
        idle(0);
        assertEquals("testName9code0", text(((AdapterView<?>) picker.findViewById(R.id.right_listview)).getChildAt(0), R.id.tv_name));
        // The child index is offset by the first visible position, as in tap.
        TextView row = left.getChildAt(9 - left.getFirstVisiblePosition()).findViewById(R.id.tv_name);
        assertEquals(picker.getResources().getColor(R.color.colorWhite), row.getCurrentTextColor());
    }

    private static Fragment shown(BookClubMainActivity club) {
        // Runs pending work first, so the result reflects the last tab click.
        idle(0);
        // Returns the first fragment that is not hidden, or null if every fragment is hidden.
        for (Fragment f : club.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void theBookClubShowsItsGridsAndTheTabsSwitch() {
        BookClubMainActivity club = launch(BookClubMainActivity.class, null);
        assertEquals("书友会", text(club, R.id.tv_comm_top_title));
        Fragment first = shown(club);
        // The club opens on RenQiFragment, whose grid holds 8 books.
        assertEquals(RenQiFragment.class, first.getClass());
        AdapterView<?> grid = first.getView().findViewById(R.id.renqi);
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("别忘记回家的路", text(grid.getChildAt(0), R.id.bookname));
        RadioGroup tabs = club.findViewById(R.id.rg_club_tabs);
        // The second and third tabs show RecommendFragment and PersonFragment, and PersonFragment
        // reuses the renqi grid id with 8 entries.
        click(tabs.getChildAt(1));
        assertEquals(RecommendFragment.class, shown(club).getClass());
        click(tabs.getChildAt(2));
        assertEquals(PersonFragment.class, shown(club).getClass());
        assertEquals(8, ((AdapterView<?>) shown(club).getView().findViewById(R.id.renqi)).getAdapter().getCount());

        BookClubMembersActivity members = launch(BookClubMembersActivity.class, null);
        // The members screen shows 112 in its title and fills its two grids with 20 and 100
        // members.
        assertEquals("书友会成员(112)", text(members, R.id.tv_comm_top_title));
        assertEquals(20, ((AdapterView<?>) members.findViewById(R.id.gv_have_bookclud)).getAdapter().getCount());
        assertEquals(100, ((AdapterView<?>) members.findViewById(R.id.gv_other_bookclud)).getAdapter().getCount());
    }
}
