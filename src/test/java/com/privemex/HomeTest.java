/*
 * Covers the home tab, the message list and the two search screens, mostly on top of a logged-in
 * session. React Native screens are checked through the text their root view shows, which holds
 * "name: value" pieces of the data they were opened with. The message list is reached through its
 * pull-to-refresh wrapper, and an item's unread mark is read by binding a holder directly. Search
 * history is checked in the "localSearch" preference, which keeps words separated and ended by
 * "|".
 */
package com.privemex;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.privemex.main.MainBookActivity;
import com.privemex.main.mine.MyMessageActivity;
import com.privemex.main.search.BookClubSearchActivity;
import com.privemex.main.search.SearchActivity;
import com.privemex.tiantianRN.BookDetailRNActivity;
import com.privemex.tiantianRN.BookListRNActivity;
import com.privemex.tiantianRN.MainActivity;
import com.privemex.tiantianRN.RecommedRNActivity;
import com.privemex.utils.SPUtils;
import com.privemex.view.FlowLayout;
import com.privemex.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, the messages and the search screens. */
public class HomeTest extends AppTest {

    /**
     * Expects the content's first child to be the React root and that root's first child to be a
     * TextView; any other layout fails with a ClassCastException.
     */
    private static String shownText(android.app.Activity screen) {
        ViewGroup root = screen.findViewById(android.R.id.content);
        ReactRootView rn = (ReactRootView) root.getChildAt(0);
        return ((TextView) rn.getChildAt(0)).getText().toString();
    }

    @Test
    public void homeShowsHotListsAndBooksAndOpensThem() throws InterruptedException {
        MainBookActivity main = logIn();
        GridView hot = main.findViewById(R.id.gv_hotbook);
        // The hot grid fills after its request returns, so the test waits for three entries before
        // reading item 1.
        waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 3);
        assertEquals("三体", ((TextView) hot.getAdapter().getView(1, null, hot).findViewById(R.id.tv_hotbook_name)).getText().toString());
        Thread.sleep(300);
        hot.performItemClick(null, 1, 1);
        // The detail screen receives the bibGid of the tapped hot book.
        assertTrue(shownText(next(BookDetailRNActivity.class)).contains("bibGid: 815752"));

        // The banner's first child is its ViewPager. Tapping its first slide opens a book list
        // carrying the list's gid, its title and the current library gid 6001555.
        ViewPager slides = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_guide_content)).getChildAt(0);
        click(slides.getChildAt(0));
        String list = shownText(next(BookListRNActivity.class));
        assertTrue(list, list.contains("bibGid: BL01") && list.contains("title: 寒假必读书单") && list.contains("orgGid: 6001555"));
    }

    @Test
    public void shortcutsOpenTheirScreens() throws InterruptedException {
        MainBookActivity main = logIn();
        GridView shortcuts = main.findViewById(R.id.gv_soft_top);
        // Item i of the shortcut grid must start opened[i]. Only the fourth, which returns to the
        // main screen, carries MenuIndex 1; the others give the default 0.
        Class<?>[] opened = {CaptureActivity.class, MainActivity.class, RecommedRNActivity.class, MainBookActivity.class};
        for (int i = 0; i < opened.length; i++) {
            Thread.sleep(300);
            shortcuts.performItemClick(null, i, i);
            android.content.Intent intent = started();
            assertEquals(opened[i].getName(), intent.getComponent().getClassName());
            assertEquals(i == 3 ? 1 : 0, intent.getIntExtra("MenuIndex", 0));
        }
        click(main, R.id.iv_comm_top_right);
        assertEquals(MyMessageActivity.class.getName(), started().getComponent().getClassName());
    }

    /**
     * rv_message_list is a pull layout whose first child holds the RecyclerView among other views.
     * It is found by type because its index among them is not fixed.
     */
    private static RecyclerView list(MyMessageActivity messages) {
        ViewGroup pull = messages.findViewById(R.id.rv_message_list);
        ViewGroup swipe = (ViewGroup) pull.getChildAt(0);
        for (int i = 0; ; i++) {
            if (swipe.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) swipe.getChildAt(i);
            }
        }
    }

    /**
     * Binds a new holder instead of reading a laid-out child, so any position can be checked even
     * when off screen. A selected im_tz icon means the message is unread.
     */
    private static boolean unread(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView.findViewById(R.id.im_tz).isSelected();
    }

    @Test
    public void messagesLoadPageByPageAndAreMarkedRead() throws InterruptedException {
        MainBookActivity main = logIn();
        click(main, R.id.iv_comm_top_right);
        ActivityController<MyMessageActivity> shown = Robolectric.buildActivity(MyMessageActivity.class, started()).setup();
        MyMessageActivity messages = shown.get();
        RecyclerView list = list(messages);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertTrue(unread(list, 0));
        // Idles before scrolling far past the end so the load-more request fires. The server has
        // 11 messages, so the second page adds exactly one.
        idle(1000);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(unread(list, 10));
        Thread.sleep(300);
        // leaving the screen and coming back shows each message once
        shown.pause().stop().restart().start().resume();
        // Waits for the reload started by resume to end; the count must still be 11, with no
        // message listed twice.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(11, list.getAdapter().getItemCount());

        // A new screen loads page one again. All ten are now read, because showing them earlier
        // marked them read.
        MyMessageActivity again = launch(MyMessageActivity.class, null);
        RecyclerView reloaded = list(again);
        waitFor(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getItemCount() == 10);
        for (int i = 0; i < 10; i++) {
            assertFalse(unread(reloaded, i));
        }
    }

    @Test
    public void messagesPausedBeforeTheirFirstPageAreListedOnce() throws InterruptedException {
        logIn();
        ActivityController<MyMessageActivity> shown = Robolectric.buildActivity(MyMessageActivity.class, null).create().start().resume();
        shown.pause().resume().visible(); // left and back before the first page has come
        RecyclerView list = list(shown.get());
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10);
        Thread.sleep(300); // a second load of the page would have answered by now
        idle(0);
        // Exactly 10, not 20: pausing and resuming before the first answer must not append the
        // first page a second time.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void messagesOfAnUnknownTokenFail() {
        // Sets a reader gid and a stale token without logging in, so the first page request is
        // refused.
        SPUtils.put("passportGid", "P1001");
        SPUtils.put("token", "stale");
        MyMessageActivity messages = launch(MyMessageActivity.class, null);
        ViewGroup pull = messages.findViewById(R.id.rv_message_list);
        // The pull layout's second child is its footer, which shows the failure text; the list
        // never gets an adapter.
        TextView footer = (TextView) pull.getChildAt(1);
        waitFor(() -> "加载失败".equals(footer.getText().toString()));
        assertEquals(null, list(messages).getAdapter());
    }

    @Test
    public void searchShowsTheLibrarysHotWordsAndOpensTheResults() {
        // Library 6002001 has a single hot word. Tapping it copies the word into the search box.
        SPUtils.put("orgGid", "6002001");
        SearchActivity search = launch(SearchActivity.class, null);
        FlowLayout hot = search.findViewById(R.id.fl_search_hot);
        waitFor(() -> hot.getChildCount() == 1);
        click(hot.getChildAt(0));
        TextView key = search.findViewById(R.id.et_search_top_key);
        assertEquals("上海史", key.getText().toString());
        click(search, R.id.tv_search_top_search);
        WebView result = search.findViewById(R.id.wv_search_result);
        // The keyword is sent percent-encoded as UTF-8. The history stores the word followed by
        // "|".
        assertTrue(shadowOf(result).getLastLoadedUrl().endsWith("searchEbookResult.html?keyword=%E4%B8%8A%E6%B5%B7%E5%8F%B2"));
        assertEquals("上海史|", SPUtils.get("localSearch", ""));
    }

    @Test
    public void searchHistoryKeepsTheTenNewestAndAnEmptyBoxCancels() {
        // The history already holds ten words, k0 to k9, newest first.
        SPUtils.put("localSearch", "k0|k1|k2|k3|k4|k5|k6|k7|k8|k9|");
        SearchActivity search = launch(SearchActivity.class, null);
        TextView key = search.findViewById(R.id.et_search_top_key);
        key.setText("k3");
        click(search, R.id.tv_search_top_search);
        // Searching a word already in the history changes nothing; it is not moved to the front.
        assertEquals("k0|k1|k2|k3|k4|k5|k6|k7|k8|k9|", SPUtils.get("localSearch", ""));
        key.setText("new");
        click(search, R.id.tv_search_top_search);
        // A new word is put first and the oldest, k9, is dropped, so the history keeps ten and the
        // flow layout shows ten chips.
        assertEquals("new|k0|k1|k2|k3|k4|k5|k6|k7|k8|", SPUtils.get("localSearch", ""));
        assertEquals(10, ((FlowLayout) search.findViewById(R.id.fl_search_history)).getChildCount());
        // Searching with an empty box finishes the screen instead of searching.
        key.setText("");
        click(search, R.id.tv_search_top_search);
        assertTrue(search.isFinishing());
    }

    @Test
    public void bookClubSearchShowsItsList() {
        BookClubSearchActivity clubs = launch(BookClubSearchActivity.class, null);
        // The list holds 20 rows while the header reports the total of 113 found.
        assertEquals(20, ((ListView) clubs.findViewById(R.id.lv_search_result)).getAdapter().getCount());
        assertEquals("搜索到相关书友会113个", ((TextView) clubs.findViewById(R.id.tv_search_num)).getText().toString());
    }
}
