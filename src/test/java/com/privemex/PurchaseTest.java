/*
 * Robolectric tests of on-site purchase as a librarian, each starting from dashboard(), which logs
 * in, opens the 现采扫书 app and returns once the first figures arrive. Scanning reuses BorrowTest's
 * helpers to feed an EAN barcode to the capture screen. The match list then either forwards to the
 * book's order screen, lists several editions or shows an error. Totals, rankings and the mailed
 * list are read from the dashboard's views, and the order test relaunches the dashboard with its
 * first intent to see the totals after an order.
 */
package com.privemex;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.privemex.bean.SoftBean;
import com.privemex.main.localPurchase.PurchaseActivity;
import com.privemex.main.localPurchase.PurchaseBibInfoActivity;
import com.privemex.main.localPurchase.PurchaseListActivity;
import com.privemex.main.localPurchase.PurchaseRankingActivity;
import com.privemex.main.MainBookActivity;
import com.privemex.view.pullableview.PullToRefreshLayout;
import com.privemex.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.privemex.BorrowTest.ean;
import static com.privemex.BorrowTest.footer;
import static com.privemex.BorrowTest.pull;
import static com.privemex.BorrowTest.row;
import static com.privemex.BorrowTest.said;
import static com.privemex.BorrowTest.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On-site purchase (librarian): the dashboard, the ISBN scan, ordering copies, the rankings. */
public class PurchaseTest extends AppTest {

    /** The librarian opens 现采扫书 from the app grid; the dashboard's first figures have come. */
    static PurchaseActivity dashboard() throws InterruptedException {
        MainBookActivity main = BorrowTest.logInAs("librarian", "admin123", null);
        // The second tab (index 1) holds the service grid, whose adapter is filled later; the wait
        // needs all five apps before searching them by name.
        click(((RadioGroup) main.findViewById(R.id.rg_main_tabs)).getChildAt(1));
        idle(0);
        AdapterView<?> services = main.findViewById(R.id.gv_service);
        waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() == 5);
        // Every item is checked, and each one named 现采扫书 is clicked at position i with id 0, so
        // exactly one match is expected.
        for (int i = 0; i < 5; i++) {
            if ("现采扫书".equals(((SoftBean) services.getAdapter().getItem(i)).getAppName())) {
                Thread.sleep(300);
                services.performItemClick(null, i, 0);
            }
        }
        PurchaseActivity purchase = next(PurchaseActivity.class);
        // The dashboard counts as loaded once the title count leaves 0种.
        waitFor(() -> !"0种".equals(text(purchase, R.id.tv_bookNum)));
        return purchase;
    }

    /**
     * Joins the title, volume and amount texts with single spaces, for example "1种 2册 119.4元".
     */
    static String totals(android.app.Activity screen) {
        return text(screen, R.id.tv_bookNum) + " " + text(screen, R.id.tv_bookNumSums) + " " + text(screen, R.id.tv_bookAmount);
    }

    /** The export popup: types the address and confirms. */
    static void export(PurchaseActivity purchase, String email) {
        click(purchase, R.id.tv_export_purchase);
        // The popup is the application's latest one, so it must be the export popup just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_email)).setText(email);
        popup.getContentView().findViewById(R.id.bt_export_confirm).performClick();
    }

    @Test
    public void dashboardShowsTotalsTopThreeAndMailsTheList() throws Exception {
        PurchaseActivity purchase = dashboard();
        // The collection state 已对接 is appended after the three totals.
        assertEquals("1种 2册 119.4元 已对接", totals(purchase) + " " + text(purchase, R.id.tv_isOpenLibCollection));
        ListView pubs = purchase.findViewById(R.id.lv_pub_rank), libs = purchase.findViewById(R.id.lv_lib_rank);
        // Both top-three lists fill later; row 0 of each then gives the leading publisher and
        // library with their amounts.
        waitFor(() -> pubs.getAdapter().getCount() == 3 && libs.getAdapter().getCount() == 3);
        assertEquals("重庆出版社 5", BorrowTest.text(row(pubs, 0), R.id.tv_org_name) + " " + BorrowTest.text(row(pubs, 0), R.id.tv_ranking_amount));
        assertEquals("东城区图书馆 119.40", BorrowTest.text(row(libs, 0), R.id.tv_org_name) + " " + BorrowTest.text(row(libs, 0), R.id.tv_ranking_amount));
        export(purchase, "buyer@example.com");
        // The mail confirmation toast names the typed address.
        waitFor(() -> "采样单已发送至buyer@example.com".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void badAddressIsNotMailed() throws Exception {
        PurchaseActivity purchase = dashboard();
        export(purchase, "buyer-at-example");
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        // A malformed address keeps the popup open after its toast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void scannedIsbnIsOrderedAndTheTotalsGrow() throws Exception {
        PurchaseActivity purchase = dashboard();
        click(purchase, R.id.ll_scanning);
        scan(next(CaptureActivity.class), ean("9787536692930"));
        // A single match makes the list screen finish on its own and start the book's order
        // screen.
        PurchaseListActivity matches = next(PurchaseListActivity.class);
        waitFor(matches::isFinishing);
        PurchaseBibInfoActivity book = next(PurchaseBibInfoActivity.class);
        assertEquals("三体 9787536692930", text(book, R.id.tv_bib_name) + " " + text(book, R.id.tv_isbn));
        waitFor(() -> "3本".equals(text(book, R.id.tv_Purchased_num)));
        assertEquals("有", text(book, R.id.tv_is_have_book));
        EditText copies = book.findViewById(R.id.et_purchase_num);
        // The order count starts at 3, matching the 3本 already bought.
        assertEquals("3", copies.getText().toString());
        click(book, R.id.iv_add);
        click(book, R.id.bt_purchase_commit);
        // After the 提交成功 message and BorrowTest.answer(0), the order screen must be finishing.
        waitFor(() -> "提交成功".equals(said()));
        BorrowTest.answer(0);
        assertTrue(book.isFinishing());

        PurchaseActivity again = launch(PurchaseActivity.class, purchase.getIntent());
        // Worked: 2册 grows to 6册, four volumes being the prefilled 3 plus the one iv_add tap, and
        // 1种 grows to 2种 for the new title.
        waitFor(() -> "2种 6册 211.4元".equals(totals(again)));
    }

    @Test
    public void quantityStaysWithinBounds() throws Exception {
        PurchaseActivity purchase = dashboard();
        click(purchase, R.id.ll_scanning);
        scan(next(CaptureActivity.class), ean("9787536692930"));
        next(PurchaseListActivity.class);
        // Here the wait is on the next started activity rather than on the list finishing.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PurchaseBibInfoActivity book = next(PurchaseBibInfoActivity.class);
        EditText copies = book.findViewById(R.id.et_purchase_num);
        copies.setText("0");
        // A tap on iv_less at 0 keeps the count at 0.
        click(book, R.id.iv_less);
        assertEquals("0", copies.getText().toString());
        copies.setText("10000");
        click(book, R.id.bt_purchase_commit);
        // 10000 copies are refused on commit with the over-1000 toast.
        assertEquals("订购数量超过1000", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIsbnOfTwoEditionsListsBothWithTheirEBook() throws Exception {
        PurchaseActivity purchase = dashboard();
        click(purchase, R.id.ll_scanning);
        scan(next(CaptureActivity.class), ean("9787535732309"));
        ListView editions = next(PurchaseListActivity.class).findViewById(R.id.lv_purchase);
        // Two editions of one ISBN give two rows: 2002 with an e-book first, then 2010 without.
        waitFor(() -> editions.getAdapter().getCount() == 2);
        assertEquals("2002 有电子书", BorrowTest.text(row(editions, 0), R.id.tv_pub_time) + " " + BorrowTest.text(row(editions, 0), R.id.tv_is_ebook));
        assertEquals("2010 无电子书", BorrowTest.text(row(editions, 1), R.id.tv_pub_time) + " " + BorrowTest.text(row(editions, 1), R.id.tv_is_ebook));
    }

    @Test
    public void unknownIsbnIsInvalid() throws Exception {
        PurchaseActivity purchase = dashboard();
        click(purchase, R.id.ll_scanning);
        scan(next(CaptureActivity.class), ean("9787111111115"));
        PurchaseListActivity matches = next(PurchaseListActivity.class);
        // An ISBN with no match shows the error view with its message.
        waitFor(() -> "您扫描的条形码无效".equals(text(matches, R.id.tv_error_msg)));
        assertEquals(View.VISIBLE, matches.findViewById(R.id.error).getVisibility());
    }

    @Test
    public void rankingsArePagedToTheLastPage() throws Exception {
        PurchaseActivity purchase = dashboard();
        click(purchase, R.id.tv_pub_shell_rank);
        PurchaseRankingActivity pubs = next(PurchaseRankingActivity.class);
        ListView list = pubs.findViewById(R.id.lv_ranking);
        waitFor(() -> list.getAdapter().getCount() == 4);
        // Row 3 is the last of the four publishers on the full ranking screen.
        assertEquals("湖南科学技术出版社 1", BorrowTest.text(row(list, 3), R.id.tv_org_name) + " " + BorrowTest.text(row(list, 3), R.id.tv_ranking_amount));
        PullToRefreshLayout layout = pubs.findViewById(R.id.refresh_view);
        // After the list is pulled by -400, the footer must report the last page.
        pull(layout, list, -400);
        assertEquals("已经是最后一页了", footer(layout));

        // The dashboard is still driven after the publisher ranking opened, this time to open the
        // library ranking.
        click(purchase, R.id.tv_lib_shell_rank);
        ListView libs = next(PurchaseRankingActivity.class).findViewById(R.id.lv_ranking);
        waitFor(() -> libs.getAdapter().getCount() == 4);
        assertEquals("广州图书馆 45.00", BorrowTest.text(row(libs, 3), R.id.tv_org_name) + " " + BorrowTest.text(row(libs, 3), R.id.tv_ranking_amount));
    }
}
