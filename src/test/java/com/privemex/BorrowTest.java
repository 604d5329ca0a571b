/*
 * Robolectric tests drive the borrowing screens: current loans with paging and renewal, handing a
 * loan to another reader through a QR code, borrowing history, reservations, and the barcode
 * scanner. The static helpers are package-visible. They log in through the login screen, open
 * mine-tab entries, read and answer the latest AlertDialog, and fake pull gestures. They also
 * decode QR images with ZXing and push a synthetic camera preview frame into CaptureActivity.
 * Hand-over tests run two readers in turn: the seeded reader shows a code, then reader 20170002 of
 * library 6002001 takes it while the lender's screen polls every 1.5 s. One test synchronizes on
 * the shared server to hold back its answers.
 */
package com.privemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.EAN13Writer;
import com.privemex.main.MainBookActivity;
import com.privemex.main.currentBorrow.CurrentBorrowActivity;
import com.privemex.main.currentBorrow.HistoryBorrowActivity;
import com.privemex.main.currentBorrow.MineOrderActivity;
import com.privemex.main.currentBorrow.ScanResultsActivity;
import com.privemex.main.currentBorrow.SubtenancyActivity;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.tiantianRN.BookCodeRNActivity;
import com.privemex.utils.SPUtils;
import com.privemex.view.pullableview.PullToRefreshLayout;
import com.privemex.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.function.BiPredicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Borrowing: current loans and renewal, handing a book over by QR code, history, reservations; the scanner. */
public class BorrowTest extends AppTest {

    /** Logs in through the login screen: a reader card of library org, or the librarian when org is null. */
    static MainBookActivity logInAs(String user, String psw, String org) {
        // A null org stores empty library values, which goes with picking the librarian role
        // below.
        SPUtils.put("orgGid", org == null ? "" : org);
        SPUtils.put("libName", org == null ? "" : "图书馆");
        // The login screen is opened with "needNext" set to true.
        UserLoginActivity login = launch(UserLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class).putExtra("needNext", true));
        if (org == null) {
            // Selects the librarian role before typing the credentials.
            click(login, R.id.rb_admin_select);
        }
        type(login, user, psw);
        click(login, R.id.login);
        // Logging in finishes the login screen, and only then is the main screen started.
        waitFor(login::isFinishing);
        return next(MainBookActivity.class);
    }

    /** Opens an entry of the mine tab. */
    static <T extends Activity> T mine(MainBookActivity main, int entry, Class<T> screen) {
        // The third main tab holds the mine entries, and entry is the id of the view to click
        // there.
        click(((RadioGroup) main.findViewById(R.id.rg_main_tabs)).getChildAt(2));
        idle(0);
        click(main, entry);
        return next(screen);
    }

    static View row(ListView list, int position) {
        // Builds the row fresh from the adapter with no convertView, so rows that are scrolled off
        // or not yet laid out can still be read.
        return list.getAdapter().getView(position, null, list);
    }

    static String said() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string when no alert has been shown, so comparisons inside waitFor
        // never see null.
        return alert == null ? "" : String.valueOf(shadowOf(alert).getMessage());
    }

    /** Taps the button-th button (0 first) of the latest alert. */
    static void answer(int button) {
        // 0 presses the positive button and any other value the negative one. Loans and
        // reservations confirm with 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button == 0 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
    }

    /** A finger pulls the list's layout up (dy < 0) or down, as far as the list lets it. */
    static void pull(PullToRefreshLayout layout, ListView list, float dy) {
        // Scrolls the list to its last row for an upward pull and to its first row for a downward
        // one, so the gesture starts at the edge it pulls from.
        list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
        idle(0);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 400 and ends at 400 + dy, so dy -400 drags up to y 0.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }

    /** The footer text of a pull layout (its last child). */
    static String footer(PullToRefreshLayout layout) {
        // Assumes the last child is a TextView.
        return ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString();
    }

    /**
     * The camera sees a w x h picture (dark(x, y) for its dark dots) held upright in front of the
     * portrait screen: the surface comes up, the camera opens and its next preview frame holds it.
     */
    static void scan(CaptureActivity capture, int w, int h, BiPredicate<Integer, Integer> dark) throws Exception {
        SurfaceView preview = capture.findViewById(R.id.sv_capture_preview);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Running each surfaceCreated callback by hand stands in for the surface coming up, which
        // is what opens the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The activity's private camera field is read reflectively to reach Robolectric's shadow
        // camera and its preview size.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is landscape (fw by fh), so the upright picture is centred by its width across
        // fh and its height across fw. For example, a 640x480 preview and a 240x80 picture give
        // left (480-240)/2 = 120 and top (640-80)/2 = 280.
        int fw = size.width, fh = size.height, left = (fh - w) / 2, top = (fw - h) / 2;
        // Uses the YUV 4:2:0 size: fw*fh luminance bytes and half as many chroma bytes, which stay
        // zero.
        byte[] frame = new byte[fw * fh * 3 / 2];
        for (int y = 0; y < fh; y++) {
            for (int x = 0; x < fw; x++) {
                // the frame is landscape: its column x is the screen's row, its row y the screen's column fh-1-y
                int col = fh - 1 - y - left, row = x - top;
                // Any frame pixel outside the centred picture stays white. For example, frame
                // pixel x = top, y = fh-1-left maps to picture point (0, 0).
                boolean black = col >= 0 && col < w && row >= 0 && row < h && dark.test(col, row);
                // Dark dots become luminance 0 and everything else 255, giving the decoder full
                // contrast.
                frame[y * fw + x] = (byte) (black ? 0 : 255);
            }
        }
        // Delivers the frame to the preview callback the activity registered, which decodes it.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    static void scan(CaptureActivity capture, BitMatrix code) throws Exception {
        // Each set bit of the matrix is a dark dot.
        scan(capture, code.getWidth(), code.getHeight(), code::get);
    }

    static BitMatrix ean(String isbn) throws Exception {
        // Encodes the 13 digits as an EAN-13 pattern 240 wide and 80 high.
        return new EAN13Writer().encode(isbn, BarcodeFormat.EAN_13, 240, 80);
    }

    /** The text of a QR code shown in an ImageView. */
    static String qr(ImageView view) throws Exception {
        // Expects the view's drawable to be a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // If the bitmap holds no readable code, decode throws and the calling test fails.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** The seeded reader lends their first loan: the hand-over screen with its QR code shown. */
    static SubtenancyActivity lend(CurrentBorrowActivity loans) {
        ListView list = loans.findViewById(R.id.lv_borrow);
        // The seeded reader's first page holds 10 loans.
        waitFor(() -> list.getAdapter().getCount() == 10);
        // The subtenancy button of loan row 0 opens the hand-over screen for that loan.
        click(row(list, 0).findViewById(R.id.subtenancy));
        SubtenancyActivity lending = next(SubtenancyActivity.class);
        // The QR image is set asynchronously, so it is awaited before callers decode it.
        waitFor(() -> ((ImageView) lending.findViewById(R.id.iv_code)).getDrawable() != null);
        return lending;
    }

    @Test
    public void loansArePagedAndOneIsRenewed() {
        // The ll_mine_club entry of the mine tab opens the current loans.
        CurrentBorrowActivity loans = mine(logIn(), R.id.ll_mine_club, CurrentBorrowActivity.class);
        ListView list = loans.findViewById(R.id.lv_borrow);
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("当前借阅", text(loans.getWindow().getDecorView(), R.id.tv_comm_top_title));
        // The remaining days are shown next to the title, and the overdue row reports days past
        // due.
        assertEquals("三体 剩余12天", text(row(list, 0), R.id.tv_bookName) + " " + text(row(list, 0), R.id.tv_surplus_date));
        assertEquals("已超期3天", text(row(list, 1), R.id.tv_surplus_date));
        // An overdue loan hides its renew button but keeps its space.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.tv_renew).getVisibility());
        // Pulling up past the last row loads the second page, which holds one more loan.
        pull(loans.findViewById(R.id.refresh_view), list, -400);
        waitFor(() -> list.getAdapter().getCount() == 11);

        click(row(list, 0).findViewById(R.id.tv_renew));
        // Renewal first asks for confirmation, and answer(1) confirms it.
        assertEquals("是否进行续借", said());
        answer(1);
        waitFor(() -> "续借成功".equals(said()));
        // The renewed row is redrawn with 42 days left and a return date 42 days from today.
        assertEquals("剩余42天", text(row(list, 0), R.id.tv_surplus_date));
        assertEquals(LocalDate.now().plusDays(42).toString(), text(row(list, 0), R.id.tv_return_date));
    }

    @Test
    public void refusedRenewalShowsTheServiceText() {
        CurrentBorrowActivity loans = mine(logIn(), R.id.ll_mine_club, CurrentBorrowActivity.class);
        ListView list = loans.findViewById(R.id.lv_borrow);
        waitFor(() -> list.getAdapter().getCount() == 10);
        click(row(list, 2).findViewById(R.id.tv_renew));
        answer(1);
        // A refused renewal shows the service's own message in the alert.
        waitFor(() -> "该书已续借过，不能再次续借".equals(said()));
        // The refused loan keeps its old 5 days.
        assertEquals("剩余5天", text(row(list, 2), R.id.tv_surplus_date));
    }

    @Test
    public void aRenewalAnswerUpdatesItsOwnRowAfterAnotherRowsRenewalWasCancelled() {
        CurrentBorrowActivity loans = mine(logIn(), R.id.ll_mine_club, CurrentBorrowActivity.class);
        ListView list = loans.findViewById(R.id.lv_borrow);
        waitFor(() -> list.getAdapter().getCount() == 10);
        String other = text(row(list, 2), R.id.tv_bookName);
        synchronized (server) { // the service answers one request at a time: the renewal's answer waits
            // Row 0's renewal is confirmed and sent while the server is locked, and row 2's
            // renewal is then cancelled with answer(0) before any answer arrives.
            click(row(list, 0).findViewById(R.id.tv_renew));
            answer(1);
            click(row(list, 2).findViewById(R.id.tv_renew)); // row 1 is overdue and has no renew button
            answer(0);
        }
        // Once the lock is released, the answer for row 0 is delivered.
        waitFor(() -> "续借成功".equals(said()));
        // The answer updates row 0 and leaves the cancelled row 2 at 5 days.
        assertEquals("三体 剩余42天", text(row(list, 0), R.id.tv_bookName) + " " + text(row(list, 0), R.id.tv_surplus_date));
        assertEquals(other + " 剩余5天", text(row(list, 2), R.id.tv_bookName) + " " + text(row(list, 2), R.id.tv_surplus_date));
    }

    @Test
    public void handedOverBookLeavesTheLoans() throws Exception {
        CurrentBorrowActivity loans = mine(logIn(), R.id.ll_mine_club, CurrentBorrowActivity.class);
        SubtenancyActivity lending = lend(loans);
        assertEquals("三体", text(lending.getWindow().getDecorView(), R.id.tv_comm_top_title));
        String code = qr(lending.findViewById(R.id.iv_code));
        // The regular expression requires the borrowTransfer operation and a comma-separated
        // parameter list that ends in a word.
        assertTrue(code, code.matches(".*queryBorrowTransfer\\(RequestParameterMap\\)\\*operate=borrowTransfer\\*paramValue=6001555,AUTH-C1001,L01,\\w+"));

        // From here on, the second reader is logged in.
        logInAs("20170002", "654321", "6002001");
        // The decoded text goes straight to the scan results screen, bypassing the camera.
        Intent take = new Intent(RuntimeEnvironment.getApplication(), ScanResultsActivity.class).putExtra("code", code);
        ScanResultsActivity taken = launch(ScanResultsActivity.class, take);
        waitFor(() -> "已经转借成功".equals(text(taken.getWindow().getDecorView(), R.id.tv_result)));

        waitFor(() -> {
            idle(1500); // the lender's screen checks every 1.5 s
            return "已经转借成功".equals(said());
        });
        // Dismisses the success alert on the lender's screen.
        answer(0);
        lending.onBackPressed();
        // Leaving the hand-over screen after success sets result code 1.
        assertEquals(1, shadowOf(lending).getResultCode());
        // The result is handed to the loans screen through its shadow, which drops the lent book
        // from the list.
        shadowOf(loans).receiveResult(lending.getIntent(), 1, shadowOf(lending).getResultIntent());
        ListView list = loans.findViewById(R.id.lv_borrow);
        // Ten loans less the lent one leaves 9, and the former second loan T0002 moves to the top.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("T0002", text(row(list, 0), R.id.tv_isbn));
    }

    @Test
    public void scannerTakesOverTheLentBook() throws Exception {
        SubtenancyActivity lending = lend(mine(logIn(), R.id.ll_mine_club, CurrentBorrowActivity.class));
        // The exact bitmap on the lender's screen is what the camera is made to see.
        Bitmap shown = ((BitmapDrawable) ((ImageView) lending.findViewById(R.id.iv_code)).getDrawable()).getBitmap();

        MainBookActivity taker = logInAs("20170002", "654321", "6002001");
        click(taker, R.id.im_soft1);
        // A pixel counts as dark when its lowest colour byte (blue) is below 128.
        scan(next(CaptureActivity.class), shown.getWidth(), shown.getHeight(), (x, y) -> (shown.getPixel(x, y) & 0xff) < 128);
        ScanResultsActivity taken = next(ScanResultsActivity.class);
        waitFor(() -> "已经转借成功".equals(text(taken.getWindow().getDecorView(), R.id.tv_result)));
        waitFor(() -> {
            idle(1500); // the lender's screen checks every 1.5 s
            return "已经转借成功".equals(said());
        });

        CurrentBorrowActivity mine = mine(taker, R.id.ll_mine_club, CurrentBorrowActivity.class);
        ListView list = mine.findViewById(R.id.lv_borrow);
        // The taker's loans now number 2, and the taken book is listed first.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("三体", text(row(list, 0), R.id.tv_bookName));
    }

    @Test
    public void refreshAfterALostConnectionKeepsTheHandOverOpenAndChecksAgain() {
        SubtenancyActivity lending = lend(mine(logIn(), R.id.ll_mine_club, CurrentBorrowActivity.class));
        // With the server stopped, the lender's next poll fails and raises a connection alert.
        server.stop();
        waitFor(() -> {
            idle(1500);
            return "无法连接到服务端".equals(said());
        });
        AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
        answer(1); // 刷新
        // Choosing refresh keeps the hand-over screen open instead of closing it.
        assertFalse(lending.isFinishing());
        waitFor(() -> {
            idle(1500);
            // Polling resumes, shown by a new alert replacing the lost-connection one.
            return ShadowAlertDialog.getLatestAlertDialog() != lost;
        });
    }

    @Test
    public void staleHandOverCodeFails() {
        logIn();
        // A hand-over code whose last parameter was never issued.
        String code = "http://www.qrhost.example/ttweb/html/app/app.html?callName=x*operate=borrowTransfer*paramValue=6001555,AUTH-C1001,L01,old";
        ScanResultsActivity taken = launch(ScanResultsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanResultsActivity.class).putExtra("code", code));
        waitFor(() -> "转借码无效或已过期".equals(text(taken.getWindow().getDecorView(), R.id.tv_result)));
    }

    @Test
    public void historyIsPagedToItsLastPage() {
        // The ll_mine_update entry opens the borrowing history.
        HistoryBorrowActivity history = mine(logIn(), R.id.ll_mine_update, HistoryBorrowActivity.class);
        ListView list = history.findViewById(R.id.lv_history);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("活着 2026-03-01 2026-03-20", text(row(list, 0), R.id.tv_bookName) + " "
                + text(row(list, 0), R.id.tv_borrow_date) + " " + text(row(list, 0), R.id.tv_return_date));
        PullToRefreshLayout layout = history.findViewById(R.id.refresh_view);
        pull(layout, list, -400);
        // A pull past the only page shows the last-page footer and loads no rows.
        waitFor(() -> "已经是最后一页了".equals(footer(layout)));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void emptyHistoryShowsTheEmptyState() {
        // The second reader has no history, so the error layout with its message is shown instead
        // of the list.
        HistoryBorrowActivity history = mine(logInAs("20170002", "654321", "6002001"), R.id.ll_mine_update, HistoryBorrowActivity.class);
        waitFor(() -> "没有预约记录".equals(text(history.getWindow().getDecorView(), R.id.tv_error_msg)));
        assertEquals(View.VISIBLE, history.findViewById(R.id.il_error).getVisibility());
    }

    @Test
    public void reservationIsCancelled() {
        MainBookActivity main = logIn();
        MineOrderActivity orders = mine(main, R.id.ll_mine_yuyue, MineOrderActivity.class);
        ListView list = orders.findViewById(R.id.lv_order);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The first reservation can be cancelled, while the second has arrived and shows its
        // arrival marker and hold date.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_cancel).getVisibility());
        assertEquals("红楼梦 2026-12-20", text(row(list, 1), R.id.tv_bookName) + " " + text(row(list, 1), R.id.tv_retain_last_date));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_arrived).getVisibility());
        click(row(list, 0).findViewById(R.id.tv_cancel));
        assertEquals("是否取消预约", said());
        // answer(1) confirms the cancellation.
        answer(1);
        waitFor(() -> "取消预约成功".equals(said()));
        // The cancelled reservation is removed from the open list.
        assertEquals(1, list.getAdapter().getCount());

        // Reopening the screen reloads from the service, and only the other reservation remains.
        ListView again = mine(main, R.id.ll_mine_yuyue, MineOrderActivity.class).findViewById(R.id.lv_order);
        waitFor(() -> again.getAdapter().getCount() == 1);
        assertEquals("红楼梦", text(row(again, 0), R.id.tv_bookName));
    }

    @Test
    public void homeScanOfAnIsbnOpensTheBook() throws Exception {
        MainBookActivity main = logIn();
        click(main, R.id.im_soft1);
        CaptureActivity capture = next(CaptureActivity.class);
        // A valid ISBN barcode is scanned, starting the book screen with the digits stored in its
        // static ISBN field.
        scan(capture, ean("9787536692930"));
        next(BookCodeRNActivity.class);
        assertEquals("9787536692930", BookCodeRNActivity.ISBN);
        // The scanner closes itself after a recognised code.
        assertTrue(capture.isFinishing());
    }

    @Test
    public void unknownCodeIsNotTaken() throws Exception {
        click(logIn(), R.id.im_soft1);
        CaptureActivity capture = next(CaptureActivity.class);
        scan(capture, ean("6901234567892"));
        // A barcode that is not an accepted book code gives a toast and leaves the scanner open.
        assertEquals("无法识别该条码", ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());
    }
}
