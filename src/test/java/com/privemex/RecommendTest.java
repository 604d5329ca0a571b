/*
 * Tests of purchase recommendation, driven through the screens against the stub server and its
 * JSON `store`. Most tests log in and reach the home screen through the library menu, or reach my
 * recommendations through the main tabs. From there they tap tiles, grid items and list rows, then
 * check either the started intent or the next activity. Some tests edit `server.store` before
 * loading, or stop the server, to reach paging, empty and failure paths. Helpers read RecyclerView
 * rows by binding a fresh view holder, so a row can be checked whether or not it is laid out.
 * Forms are launched by hand so their result can be fed back to the screen that asked for them.
 */
package com.privemex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.main.MainBookActivity;
import com.privemex.main.booksInPrint.actitvity.BooksInPrintDetailsActivity;
import com.privemex.main.booksInPrint.bean.BooksInPrintDetail;
import com.privemex.main.lectures.dto.LectureNoticeDTO;
import com.privemex.main.library.LibraryMenuFragment;
import com.privemex.main.recommend.ClassificationActivity;
import com.privemex.main.recommend.CommitRecommActivity;
import com.privemex.main.recommend.MyRecommend;
import com.privemex.main.recommend.PageFragment;
import com.privemex.main.recommend.ReaderRecommendationActivity;
import com.privemex.main.recommend.RecommBookListActivity;
import com.privemex.main.recommend.RecommDetailActivity;
import com.privemex.main.recommend.RecommMainActivity;
import com.privemex.main.recommend.RecommSearchResultAcitvity;
import com.privemex.main.recommend.RecommedAllClassityType;
import com.privemex.main.web.ReaderWebActivity;
import com.privemex.tiantianRN.RecommedRNActivity;
import com.privemex.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchase recommendation: the home, sections and lists, recommending, my recommendations, classes and search. */
public class RecommendTest extends AppTest {

    /** The page size of my recommendations is a static that other screens (and tests) change. */
    @Before
    public void appPaging() {
        // Runs before every test, so a page size changed by one test does not carry over into the
        // next.
        LectureNoticeDTO.reset();
    }

    /** Logs in and opens 荐购图书 from the library menu. */
    private static RecommMainActivity home() {
        logIn();
        // A bare host activity is enough to hold the library menu fragment; `commitNow` adds it at
        // once so its views can be searched.
        FragmentActivity host = launch(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LibraryMenuFragment()).commitNow();
        idle(0);
        // The label's parent is clicked, since the tap is taken by the tile around the text.
        click((View) withText(host.getWindow().getDecorView(), "荐购图书").getParent());
        RecommMainActivity home = next(RecommMainActivity.class);
        AdapterView<?> lists = home.findViewById(R.id.gv_recomm_booklist);
        // Waits for every home section (four lists, three high-score and three hot books, and the
        // star reader's library) so the tests can read them without waiting again.
        waitFor(() -> lists.getCount() == 4 && ((AdapterView<?>) home.findViewById(R.id.gv_recomm_high)).getCount() == 3
                && ((AdapterView<?>) home.findViewById(R.id.gv_recomm_hot)).getCount() == 3 && text(home, R.id.tv_star_info).startsWith("东城区"));
        return home;
    }

    /**
     * Depth-first in child order, so the first matching TextView wins; returns null when no view
     * in the tree has exactly that text.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The loop condition also stops at leaves, since a non-group view has no children to
        // search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String book(AdapterView<?> list, int position) {
        // Only for adapters that hold `BooksInPrintDetail` items; any other item type fails the
        // cast.
        return ((BooksInPrintDetail) list.getItemAtPosition(position)).getBibName();
    }

    private static void tapItem(AdapterView<?> list, int position) throws InterruptedException {
        Thread.sleep(300);
        // No row view is passed, so only the list's item-click listener sees the position; the id
        // given equals the position.
        list.performItemClick(null, position, position);
    }

    /**
     * Taps row `position` of the list with that id, then returns the activity of the given class
     * that the tap started.
     */
    private static <T extends Activity> T tapItem(Activity screen, int id, int position, Class<T> opens) throws InterruptedException {
        tapItem((AdapterView<?>) screen.findViewById(id), position);
        return next(opens);
    }

    /** A pull-down on the list: its spinner starts and the screen's refresh listener runs. */
    private static void pullDown(SwipeRefreshLayout swipe) {
        // `setRefreshing(true)` only starts the spinner and does not call the refresh listener, so
        // the listener is read from the private field and called directly.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    @Test
    public void homeShowsTheSectionsAndOpensEachTile() throws InterruptedException {
        RecommMainActivity home = home();
        assertEquals("明朝那些事儿", text(home, R.id.tv_bib_name));
        assertEquals("朝花夕拾", book(home.findViewById(R.id.gv_recomm_new), 0));
        assertEquals("活着", book(home.findViewById(R.id.gv_recomm_hot), 0));
        assertEquals("红楼梦", book(home.findViewById(R.id.gv_recomm_high), 0));
        assertEquals("书虫", text(home, R.id.tv_star_username));
        // The star reader's library and total count are joined by a CRLF pair.
        assertEquals("东城区图书馆\r\n累计荐购6本", text(home, R.id.tv_star_info));
        assertEquals(4, ((AdapterView<?>) home.findViewById(R.id.ngv_recomm_category)).getCount());

        int[] tiles = {R.id.ll_first_recomm_new, R.id.rl_recomm_hot, R.id.rl_recomm_category, R.id.iv_my_recommend, R.id.tv_search};
        Class<?>[] opened = {RecommDetailActivity.class, RecommBookListActivity.class, ClassificationActivity.class,
                MyRecommend.class, ReaderRecommendationActivity.class};
        // Each tile is matched by index with the activity it must start, checked through the
        // started intent rather than by launching the screen.
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            assertEquals(opened[i].getName(), started().getComponent().getClassName());
        }
        int[] grids = {R.id.gv_recomm_new, R.id.gv_recomm_hot, R.id.gv_recomm_high, R.id.gv_recomm_booklist, R.id.ngv_recomm_category};
        opened = new Class<?>[]{RecommDetailActivity.class, RecommDetailActivity.class, RecommDetailActivity.class,
                RecommBookListActivity.class, RecommedAllClassityType.class};
        // Item 1 of each grid, so a listener that always opened the first item would not pass.
        for (int i = 0; i < grids.length; i++) {
            tapItem((AdapterView<?>) home.findViewById(grids[i]), 1);
            assertEquals(opened[i].getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void sectionsAndBookListsOpenTheirBooks() throws InterruptedException {
        RecommMainActivity home = home();
        click(home, R.id.rl_recomm_high);
        RecommBookListActivity high = next(RecommBookListActivity.class);
        assertEquals("高分推荐", text(high, R.id.tv_comm_top_title));
        ListView books = high.findViewById(R.id.lv_recomm_book_content);
        // Nine high-score books, and the second row (index 1) is 算法导论.
        assertEquals(9, books.getCount());
        assertEquals("算法导论", book(books, 1));
        // 活着: both details read the library's copies
        RecommDetailActivity alive = tapItem(high, R.id.lv_recomm_book_content, 2, RecommDetailActivity.class);
        assertEquals("活着", text(alive, R.id.tv_detail_bookname));
        waitFor(() -> "纸本馆藏：有".equals(text(alive, R.id.tv_detail_booktype)));
        // A copy of the detail's intent pointed at the print-details screen, so both screens get
        // the same book extras.
        BooksInPrintDetailsActivity print = launch(BooksInPrintDetailsActivity.class, new Intent(alive.getIntent()).setClass(alive, BooksInPrintDetailsActivity.class));
        waitFor(() -> "本馆有纸质书馆藏".equals(text(print, R.id.tv_paper_books_content)));
        // 三体's 试读 opens the reading page with the book's number
        RecommDetailActivity santi = tapItem(high, R.id.lv_recomm_book_content, 7, RecommDetailActivity.class);
        assertEquals("三体", text(santi, R.id.tv_detail_bookname));
        click(santi, R.id.tv_recomm_detail_try);
        // The try-reading button passes the book's number to the web reader as the int extra "id";
        // 0 would mean it was missing.
        assertEquals(815752, next(ReaderWebActivity.class).getIntent().getIntExtra("id", 0));

        RecommBookListActivity list = tapItem(home, R.id.gv_recomm_booklist, 0, RecommBookListActivity.class);
        assertEquals("寒假必读书单", text(list, R.id.tv_comm_top_title));
        ListView listed = list.findViewById(R.id.lv_recomm_book_content);
        // This list fills after the screen opens, so its two rows are waited for.
        waitFor(() -> listed.getCount() == 2);
        RecommDetailActivity detail = tapItem(list, R.id.lv_recomm_book_content, 0, RecommDetailActivity.class);
        assertEquals("红楼梦", text(detail, R.id.tv_detail_bookname));
        waitFor(() -> text(detail, R.id.tv_detail_info).contains("豆瓣评分:9.6") && text(detail, R.id.tv_detail_booktype).equals("纸本馆藏：有"));
    }

    @Test
    public void aRefreshOfTheNewestBooksWithoutTheServiceStopsItsSpinner() {
        RecommMainActivity home = home();
        click(home, R.id.rl_recomm_new);
        RecommBookListActivity newest = next(RecommBookListActivity.class);
        SwipeRefreshLayout spinner = newest.findViewById(R.id.srl_recomm_book_refresh);
        // Stopped before the pull, so the refresh request fails and the test checks that the
        // spinner still stops and the list stays empty.
        server.stop();
        pullDown(spinner);
        waitFor(() -> !spinner.isRefreshing());
        assertEquals(0, ((ListView) newest.findViewById(R.id.lv_recomm_book_content)).getCount());
    }

    @Test
    public void recommendingABookRecordsItOnceAndTryReadingOpensTheReader() throws InterruptedException {
        RecommMainActivity home = home();
        RecommDetailActivity detail = tapItem(home, R.id.gv_recomm_new, 0, RecommDetailActivity.class);
        View recommend = detail.findViewById(R.id.tv_recomm_detail_recomm);
        // Before recommending: 鲁迅 as author, a 9.0 score, nobody has recommended yet, and the
        // library holds no paper copy.
        waitFor(() -> "鲁迅\n\n豆瓣评分:9.0\n0人已荐购".equals(text(detail, R.id.tv_detail_info))
                && "纸本馆藏：无".equals(text(detail, R.id.tv_detail_booktype)));
        assertTrue(recommend.isEnabled());
        click(recommend);
        toast("荐购成功！");
        // After one success the button is disabled at once, without reopening the screen.
        assertFalse(recommend.isEnabled());
        click(detail, R.id.tv_recomm_detail_try);
        assertEquals(815763, next(ReaderWebActivity.class).getIntent().getIntExtra("id", 0));

        RecommDetailActivity again = tapItem(home, R.id.gv_recomm_new, 0, RecommDetailActivity.class);
        // A fresh detail screen reads the count of 1 back from the service and shows the
        // already-recommended mark.
        waitFor(() -> text(again, R.id.tv_detail_info).endsWith("1人已荐购") && again.findViewById(R.id.tv_detail_norecomm).isShown());
        assertFalse(again.findViewById(R.id.tv_recomm_detail_recomm).isEnabled());
        // The button is disabled, yet the tap is still expected to show the already-recommended
        // toast.
        click(again, R.id.tv_recomm_detail_recomm);
        toast("您已荐购过该书");

        click(home, R.id.iv_my_recommend);
        RecyclerView pending = tab(next(MyRecommend.class), 0);
        // The new recommendation joins the pending tab, three rows in all, with it on top.
        waitFor(() -> pending.getAdapter() != null && pending.getAdapter().getItemCount() == 3);
        assertEquals("朝花夕拾", rowText(pending, 0, R.id.tv_bib_name));
    }

    /** The list of a tab of my recommendations, once that tab is selected. */
    private static RecyclerView tab(MyRecommend mine, int page) {
        ((TabLayout) mine.findViewById(R.id.tab_myrecommend)).getTabAt(page).select();
        // Lets the tab selection create and attach the page's fragment before the fragments are
        // searched.
        idle(0);
        for (Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by the page number in their arguments, not by their order in
            // the manager.
            if (fragment.getArguments().getInt(PageFragment.ARG_PAGE) == page) {
                // The refresh layout is the first child of `rc_data`, and the RecyclerView is the
                // first of its children that is one.
                ViewGroup swipe = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.rc_data)).getChildAt(0);
                for (int i = 0; ; i++) {
                    if (swipe.getChildAt(i) instanceof RecyclerView) {
                        return (RecyclerView) swipe.getChildAt(i);
                    }
                }
            }
        }
        // Reached only when no fragment has that page number.
        throw new AssertionError("no tab " + page);
    }

    private static View row(RecyclerView list, int position) {
        // A new holder of view type 0 is bound to the position, so any row can be read or clicked
        // whether or not it is on screen; clicks on it reach whatever listeners binding set.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static MyRecommend myRecommendations() {
        MainBookActivity main = logIn();
        // Index 2 of the main tab bar leads to the page that has the my-recommendations entry.
        click(((RadioGroup) main.findViewById(R.id.rg_main_tabs)).getChildAt(2));
        idle(0);
        click(main, R.id.ll_mine_recommend);
        return next(MyRecommend.class);
    }

    @Test
    public void aBookNotInTheCatalogueIsRecommendedByNameAndReturnsToTheCaller() throws InterruptedException {
        MyRecommend mine = myRecommendations();
        RecyclerView pending = tab(mine, 0);
        // The stub store holds two pending, three reviewed and one arrived recommendation; each
        // tab is loaded in turn.
        waitFor(() -> pending.getAdapter() != null && pending.getAdapter().getItemCount() == 2);
        RecyclerView reviewed = tab(mine, 1);
        waitFor(() -> reviewed.getAdapter() != null && reviewed.getAdapter().getItemCount() == 3);
        RecyclerView arrived = tab(mine, 2); // the pending page is detached
        waitFor(() -> arrived.getAdapter() != null && arrived.getAdapter().getItemCount() == 1);
        click(mine, R.id.tx_recommd);
        // The form is launched by hand from the started intent, so its result can be handed back
        // to `mine` afterwards.
        Intent form = started();
        CommitRecommActivity commit = launch(CommitRecommActivity.class, form);
        // Submitting with no book name gives the name-required toast.
        click(commit, R.id.tv_comm_top_right);
        assertEquals("书名不能为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) commit.findViewById(R.id.et_commit_isbn)).setText("9787101003048");
        ((TextView) commit.findViewById(R.id.et_commit_bookname)).setText("唐诗三百首");
        click(commit, R.id.tv_comm_top_right);
        toast("您已荐购过该书");

        ((TextView) commit.findViewById(R.id.et_commit_isbn)).setText("9787530216781");
        ((TextView) commit.findViewById(R.id.et_commit_bookname)).setText("平凡的世界");
        ((TextView) commit.findViewById(R.id.et_commit_author)).setText("路遥");
        click(commit, R.id.tv_comm_top_right);
        waitFor(commit::isFinishing);
        assertEquals("荐购成功!", ShadowToast.getTextOfLatestToast());
        // Hands the form's result back to my recommendations, which reloads the pending page.
        shadowOf(mine).receiveResult(form, shadowOf(commit).getResultCode(), null);
        RecyclerView shown = tab(mine, 0);
        // Waits for at least three, not exactly three, so that a duplicate load would be seen as
        // extra rows below.
        waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() >= 3);
        Thread.sleep(300); // a second load of the page would have answered by now
        idle(0);
        // Exactly three: two older rows plus the new one, with no duplicate load appended after
        // the wait.
        assertEquals(3, shown.getAdapter().getItemCount());
        assertEquals("平凡的世界", rowText(shown, 0, R.id.tv_bib_name));
        assertEquals("路遥", rowText(shown, 0, R.id.tv_author));
        // The reviewed tab keeps its three rows through the reload of the pending page.
        assertEquals(3, reviewed.getAdapter().getItemCount());
        assertEquals("已订购", rowText(reviewed, 0, R.id.tv_pass));
    }

    @Test
    public void myRecommendationsPageCancelShowTheReasonAndHide() throws InterruptedException {
        JSONArray records = server.store.getJSONArray("recommendations");
        // Ten copies of the first record, with new gids, bring the pending rows to twelve: ten
        // copies plus the two already there.
        for (int i = 0; i < 10; i++) {
            JSONObject pending = (JSONObject) records.getJSONObject(0).clone();
            pending.put("gid", "RP" + i);
            records.add(pending);
        }
        MyRecommend mine = myRecommendations();
        RecyclerView pending = tab(mine, 0);
        // The first page stops at ten rows, so the two original pending records wait for the next
        // page.
        waitFor(() -> pending.getAdapter() != null && pending.getAdapter().getItemCount() == 10);
        idle(1000);
        // Scrolling far past the end makes the list ask for the next page, which brings the count
        // to twelve.
        pending.scrollBy(0, 100000);
        idle(1000);
        waitFor(() -> pending.getAdapter().getItemCount() == 12);
        assertEquals("活着", rowText(pending, 10, R.id.tv_bib_name));
        click(row(pending, 10).findViewById(R.id.tv_cancleRecommod));
        // The revoke goes through the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        toast("撤销成功");
        // The revoked row leaves the adapter, one fewer than the twelve.
        assertEquals(11, pending.getAdapter().getItemCount());
        // The server's store array is counted as well as the adapter.
        assertEquals(17, records.size());

        RecyclerView reviewed = tab(mine, 1);
        waitFor(() -> reviewed.getAdapter() != null && reviewed.getAdapter().getItemCount() == 3);
        assertEquals("已订购", rowText(reviewed, 0, R.id.tv_pass));
        assertEquals("【已审核通过，请在消息栏关注到馆通知！】", rowText(reviewed, 2, R.id.tv_pass));
        View refused = row(reviewed, 1);
        // Tapping a refused row's header shows the reason given for the refusal.
        click(refused.findViewById(R.id.ly_up));
        assertEquals("馆内已有同类图书", ((TextView) refused.findViewById(R.id.tv_recommond_content)).getText().toString());

        RecyclerView arrived = tab(mine, 2);
        waitFor(() -> arrived.getAdapter() != null && arrived.getAdapter().getItemCount() == 1);
        assertEquals("三体", rowText(arrived, 0, R.id.tv_bib_name));
        click(row(arrived, 0).findViewById(R.id.delete));
        toast("删除成功");
        assertEquals(0, arrived.getAdapter().getItemCount());
        // Deleting an arrived row marks its stored record (index 4) as hidden.
        assertTrue(records.getJSONObject(4).getBooleanValue("hidden"));
        // The title bar's right button opens the React Native recommendation screen.
        click(mine, R.id.tv_comm_top_right);
        next(RecommedRNActivity.class);
    }

    @Test
    public void aRevokeTheServiceRefusesOrCannotTakeKeepsTheRow() {
        MyRecommend mine = myRecommendations();
        RecyclerView pending = tab(mine, 0);
        waitFor(() -> pending.getAdapter() != null && pending.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Both stored records change status after the page loaded, so the service refuses the
            // revoke of a row the list still shows as pending.
            server.store.getJSONArray("recommendations").getJSONObject(i).put("stauts", "1"); // reviewed meanwhile
        }
        click(row(pending, 0).findViewById(R.id.tv_cancleRecommod));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("撤销失败");
        // A refused revoke leaves both rows in place.
        assertEquals(2, pending.getAdapter().getItemCount());

        // Cleared so the second failure toast cannot be matched by the first one.
        ShadowToast.reset();
        // With the server stopped the request itself fails, and the same failure toast and
        // unchanged rows are expected.
        server.stop();
        click(row(pending, 1).findViewById(R.id.tv_cancleRecommod));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("撤销失败");
        assertEquals(2, pending.getAdapter().getItemCount());
    }

    @Test
    public void noRecommendationsShowTheEmptyTextAndANewOneIsLoaded() {
        server.store.getJSONArray("recommendations").clear();
        MyRecommend mine = myRecommendations();
        RecyclerView pending = tab(mine, 0);
        waitFor(() -> "您目前没有未处理的荐购图书！".equals(text(mine, R.id.tv_error_text1)));
        pullDown((SwipeRefreshLayout) pending.getParent()); // no list was made for the empty page
        // After the pull the empty page still shows its error view with the same text.
        waitFor(() -> mine.findViewById(R.id.error).isShown() && "您目前没有未处理的荐购图书！".equals(text(mine, R.id.tv_error_text1)));
        click(mine, R.id.tx_recommd);
        Intent form = started();
        CommitRecommActivity commit = launch(CommitRecommActivity.class, form);
        ((TextView) commit.findViewById(R.id.et_commit_bookname)).setText("平凡的世界");
        click(commit, R.id.tv_comm_top_right);
        waitFor(commit::isFinishing);
        shadowOf(mine).receiveResult(form, shadowOf(commit).getResultCode(), null);
        // The list found before the page was empty is the one that later shows the new
        // recommendation.
        waitFor(() -> pending.getAdapter() != null && pending.getAdapter().getItemCount() == 1);
    }

    @Test
    public void myRecommendationsWithoutTheServiceShowTheEmptyText() {
        logIn();
        // Stopped before launch, so the first load fails; that failure must show the empty text
        // and not leave the loading view up.
        server.stop();
        MyRecommend mine = launch(MyRecommend.class, null);
        waitFor(() -> "您目前没有未处理的荐购图书！".equals(text(mine, R.id.tv_error_text1)));
        assertFalse(mine.findViewById(R.id.loading).isShown());
    }

    private static String[] books(ListView list) {
        // A list with no adapter yet gives an empty array rather than failing.
        String[] names = new String[list.getAdapter() == null ? 0 : list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = book(list, i);
        }
        return names;
    }

    private static void shows(ListView list, String... names) {
        // Names are joined and compared in order, so a wrong sort fails as surely as a wrong set.
        waitFor(() -> String.join(",", books(list)).equals(String.join(",", names)));
    }

    @Test
    public void classesListTheirBooksFilteredSortedAndPageByPage() throws InterruptedException {
        // With 红楼梦's price gone, its row must still render.
        server.store.getJSONArray("books").getJSONObject(0).remove("price"); // 红楼梦
        RecommMainActivity home = home();
        RecommedAllClassityType literature = tapItem(home, R.id.ngv_recomm_category, 0, RecommedAllClassityType.class);
        assertEquals("文学", text(literature, R.id.tv_comm_top_title));
        ListView list = literature.findViewById(R.id.lv_listview);
        shows(list, "朝花夕拾", "唐诗三百首", "活着", "百年孤独", "三体", "红楼梦");
        View recycled = list.getAdapter().getView(0, null, list);
        // Row 5 (红楼梦) is drawn into the recycled view of row 0, so its price text must be cleared
        // rather than left from the earlier book.
        assertEquals("", text(list.getAdapter().getView(5, recycled, list), R.id.tv_priced));
        click(literature, R.id.tv_popularity);
        // The popularity sort reorders the same six books.
        shows(list, "活着", "唐诗三百首", "百年孤独", "三体", "朝花夕拾", "红楼梦");
        click(literature, R.id.tv_sample_search);
        // The filter keeps three of the six, and their order stays as sorted by popularity.
        shows(list, "唐诗三百首", "百年孤独", "三体");
        // Item 3 of the type grid narrows the list to 三体; choosing all classes goes back to the
        // three.
        tapItem((AdapterView<?>) literature.findViewById(R.id.gv_alltype), 3);
        shows(list, "三体");
        click(literature, R.id.tv_all_classify);
        shows(list, "唐诗三百首", "百年孤独", "三体");
        tapItem(list, 1);
        // The tapped book reaches the detail screen as the parcelable "data" extra.
        assertEquals("百年孤独", ((BooksInPrintDetail) next(RecommDetailActivity.class).getIntent().getParcelableExtra("data")).getBibName());

        JSONArray catalogue = server.store.getJSONArray("books");
        // Ten more copies of the third catalogue record, with new ids and a later publication
        // year, give the novel class a second page.
        for (int i = 0; i < 10; i++) {
            JSONObject copy = (JSONObject) catalogue.getJSONObject(2).clone();
            copy.put("bibGid", "N" + i);
            copy.put("pubTime", "2030");
            catalogue.add(copy);
        }
        click(home, R.id.rl_recomm_category);
        ClassificationActivity classes = next(ClassificationActivity.class);
        click(withText(classes.getWindow().getDecorView(), "小说"));
        RecommedAllClassityType novels = next(RecommedAllClassityType.class);
        ListView novelList = novels.findViewById(R.id.lv_listview);
        // The first page holds ten books, with 活着 first.
        waitFor(() -> books(novelList).length == 10);
        assertEquals("活着", book(novelList, 0));
        novelList.setSelection(9);
        idle(0);
        View pull = novels.findViewById(R.id.refresh_view);
        // With the last row selected, a drag from y 400 up to y 100 on the refresh view asks for
        // the next page; the three remaining books bring the count to thirteen.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 100, move[1], 0));
        }
        waitFor(() -> books(novelList).length == 13);
        assertEquals("红楼梦", book(novelList, 12));
    }

    @Test
    public void searchToRecommendPagesKeepsTheReadersHistoryAndOffersTheForm() throws InterruptedException {
        RecommMainActivity home = home();
        ((TextView) home.findViewById(R.id.et_search)).setText("出版");
        click(home, R.id.tv_search);
        ReaderRecommendationActivity search = next(ReaderRecommendationActivity.class);
        ListView results = search.findViewById(R.id.lv_recomm_search_content);
        waitFor(() -> "共找到14个结果".equals(text(search, R.id.tv_recomm_search_count)));
        // Fourteen results, of which the first page shows ten; the eleventh row is the form's
        // footer, so fourteen books plus the footer makes fifteen once all are loaded.
        assertEquals(11, results.getCount());
        AbsListView.OnScrollListener scrolling = ReflectionHelpers.getField(results, "mOnScrollListener");
        // The first visible row is 0 and all eleven rows are visible, which puts the list at its
        // end; the scroll-state change then asks for the next page.
        scrolling.onScroll(results, 0, 11, 11);
        scrolling.onScrollStateChanged(results, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        waitFor(() -> results.getCount() == 15);
        assertEquals("红楼梦", book(results, 13));
        // The footer's text opens the recommendation form.
        click(results.getAdapter().getView(14, null, results).findViewById(R.id.tv_recomm_search_footer));
        assertEquals(CommitRecommActivity.class.getName(), started().getComponent().getClassName());
        tapItem(results, 14); // the footer row outside its text opens nothing
        tapItem(results, 0);
        assertEquals(RecommDetailActivity.class.getName(), started().getComponent().getClassName());

        ((TextView) home.findViewById(R.id.et_search)).setText("");
        click(home, R.id.tv_search);
        ReaderRecommendationActivity history = next(ReaderRecommendationActivity.class);
        ListView words = history.findViewById(R.id.lv_search_history);
        assertEquals(1, words.getCount());
        // Tapping a history word runs that search again.
        tapItem(words, 0);
        waitFor(() -> "共找到14个结果".equals(text(history, R.id.tv_recomm_search_count)));
        ((TextView) history.findViewById(R.id.et_search)).setText("鲁迅");
        click(history, R.id.tv_search);
        waitFor(() -> "共找到1个结果".equals(text(history, R.id.tv_recomm_search_count)));
        assertEquals(2, words.getCount());
        // Deleting row 0 leaves 鲁迅, so row 0 held 出版.
        click(words.getAdapter().getView(0, null, words).findViewById(R.id.iv_delete));
        waitFor(() -> words.getCount() == 1);
        assertEquals("鲁迅", ((com.privemex.main.recommend.bean.SearchHistory) words.getItemAtPosition(0)).getSearchContent());
        // a search without result after one with results
        ((TextView) history.findViewById(R.id.et_search)).setText("没有这本书");
        click(history, R.id.tv_search);
        waitFor(() -> "共找到0个结果".equals(text(history, R.id.tv_recomm_search_count)));
        // An empty result still shows the form's footer, and only that row.
        assertEquals(1, ((ListView) history.findViewById(R.id.lv_recomm_search_content)).getAdapter().getCount()); // the form's footer alone

        // History is kept per passport: another passport sees none, and switching back shows this
        // reader's words again.
        SPUtils.put("passportGid", "P1002");
        assertEquals(0, ((ListView) launch(ReaderRecommendationActivity.class, null).findViewById(R.id.lv_search_history)).getCount());
        SPUtils.put("passportGid", "P1001");
        ReaderRecommendationActivity mine = launch(ReaderRecommendationActivity.class, null);
        assertEquals(2, ((ListView) mine.findViewById(R.id.lv_search_history)).getCount()); // 鲁迅, 没有这本书
        // Deleting all history leaves a new screen with an empty list.
        click(mine, R.id.tv_delete_history);
        assertEquals(0, ((ListView) launch(ReaderRecommendationActivity.class, null).findViewById(R.id.lv_search_history)).getCount());
    }

    @Test
    public void theOlderSearchScreenSearchesTooAndAnEmptyResultShowsNothing() {
        logIn();
        RecommSearchResultAcitvity older = launch(RecommSearchResultAcitvity.class, null);
        TextView key = older.findViewById(R.id.et_recomm_search_key);
        key.setText("鲁迅");
        // The older screen searches on the keyboard's search action instead of a button.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "共找到1个结果".equals(text(older, R.id.tv_recomm_search_count)));
        key.setText("没有这本书");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "共找到0个结果".equals(text(older, R.id.tv_recomm_search_count)));
        // As with the newer screen, zero results leave the one footer row.
        assertEquals(1, ((ListView) older.findViewById(R.id.lv_recomm_search_content)).getCount());

        // A "key" extra makes the newer screen search on launch, so the test waits for its spinner
        // to stop before reading the result.
        ReaderRecommendationActivity search = launch(ReaderRecommendationActivity.class,
                new Intent(older, ReaderRecommendationActivity.class).putExtra("key", "没有这本书"));
        waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) search.findViewById(R.id.srlv_recomm_search_refresh)).isRefreshing());
        assertEquals(1, ((ListView) search.findViewById(R.id.lv_recomm_search_content)).getCount());
        assertEquals("共找到0个结果", text(search, R.id.tv_recomm_search_count));
    }
}
