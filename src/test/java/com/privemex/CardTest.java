/*
 * Drives the reader-card screens through Robolectric: change the card password, view the card
 * details, report the card lost and relieve it, and switch library. Each test starts from a fresh
 * login and reaches its screen through the private helpers, which chain the navigation from the
 * mine tab. Results are read from the message of the latest alert, from view texts and from the
 * stored preferences. The password tests depend on the service accepting 20170001 with 123456 as
 * the old password, and later with the new one.
 */
package com.privemex;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privemex.base.BaseApp;
import com.privemex.bean.UserCardCodeDTO;
import com.privemex.main.MainBookActivity;
import com.privemex.main.laucher.LibChooseActivity;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.main.mine.CardCodeInfoActivity;
import com.privemex.main.mine.CardLostActivity;
import com.privemex.main.mine.MineSettingActivity;
import com.privemex.main.mine.MyLibraryActivity;
import com.privemex.main.mine.UpdateCardPswActivity;
import com.privemex.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader card: changing its password, its details, reporting it lost; and switching the library. */
public class CardTest extends AppTest {

    /**
     * Logs in, then selects the third button (index 2) of the bottom tab group. idle(0) lets the
     * tab switch run before the caller looks for the tab's rows.
     */
    private static MainBookActivity mineTab() {
        MainBookActivity main = logIn();
        click(((RadioGroup) main.findViewById(R.id.rg_main_tabs)).getChildAt(2));
        idle(0);
        return main;
    }

    /** The message of the last alert shown. */
    private static String said() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Gives an empty string instead of null while no alert exists yet, so the waitFor lambdas
        // can keep calling equals on it until the dialog appears.
        return alert == null ? "" : String.valueOf(shadowOf(alert).getMessage());
    }

    /** "确定", the second of the app's {"取消", "确定"}. */
    private static void confirm() {
        // Idles after the click so the work the button posts runs before the caller starts polling
        // for the answer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
    }

    /**
     * Goes from the mine tab to settings and then to the password screen. It types the same new
     * password into both the new and the repeat fields and taps submit. It does not confirm, so
     * each caller decides whether a confirmation or a validation alert comes next.
     */
    private static UpdateCardPswActivity changePassword(String old, String psw) {
        click(mineTab(), R.id.ll_mine_setting);
        click(next(MineSettingActivity.class), R.id.tv_change_password);
        UpdateCardPswActivity screen = next(UpdateCardPswActivity.class);
        ((EditText) screen.findViewById(R.id.et_old_psw)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_psw)).setText(psw);
        ((EditText) screen.findViewById(R.id.et_repeat_psw)).setText(psw);
        click(screen, R.id.tv_update_psw);
        return screen;
    }

    /**
     * A filled card-number field is taken as the sign that the details have loaded. The other
     * fields are read only after it is set.
     */
    private static CardCodeInfoActivity card() {
        click(mineTab(), R.id.ll_mine_us);
        CardCodeInfoActivity card = next(CardCodeInfoActivity.class);
        waitFor(() -> !text(card, R.id.tv_mine_center_codecar).isEmpty());
        return card;
    }

    /** Opens the loss screen from the card screen and sends the loss (or relief) with the card password. */
    private static CardLostActivity lose(CardCodeInfoActivity card, String password) {
        // The password goes into et_cardnum; the same helper serves both the loss and its relief,
        // depending on the status the loss screen was opened with.
        click(card, R.id.tv_card_code_loss);
        CardLostActivity lost = next(CardLostActivity.class);
        ((EditText) lost.findViewById(R.id.et_cardnum)).setText(password);
        click(lost, R.id.tv_qrgs);
        confirm();
        return lost;
    }

    /**
     * The old password 123456 is changed to abc123. Logging in with the new password then finishes
     * the login screen, which is the proof it was accepted.
     */
    @Test
    public void changedPasswordIsTheNextLogin() {
        changePassword("123456", "abc123");
        confirm();
        waitFor(() -> "密码修改成功".equals(said()));
        UserLoginActivity login = launch(UserLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class).putExtra("needNext", true));
        type(login, "20170001", "abc123");
        click(login, R.id.login);
        waitFor(login::isFinishing);
    }

    @Test
    public void cardIsShownReportedLostAndRelieved() {
        CardCodeInfoActivity card = card();
        // Eight fields are joined in screen order: number, name, sex, reader type, issue date,
        // expiry date, borrow limit 5 and reservation limit 3.
        assertEquals("20170001 李明 男 学生 2017-09-01 2027-08-31 5 3", String.join(" ", text(card, R.id.tv_mine_center_codecar),
                text(card, R.id.tv_mine_center_name), text(card, R.id.tv_mine_center_sex), text(card, R.id.tv_card_code_type),
                text(card, R.id.tv_create_date), text(card, R.id.tv_failure_date), text(card, R.id.tv_borrow_book_max_num),
                text(card, R.id.tv_order_book_max_num)));
        CardLostActivity lost = lose(card, "123456");
        waitFor(() -> "读者证挂失成功".equals(said()));
        // After a successful loss, the same button turns into the relief action.
        assertEquals("解除挂失", text(lost, R.id.tv_qrgs));
        // Robolectric does not deliver the finished screen's result by itself. The next line hands
        // the result code and intent to the card screen by hand, so it learns the new status
        // before the loss screen is opened again.
        lost.onBackPressed();
        shadowOf(card).receiveResult(lost.getIntent(), shadowOf(lost).getResultCode(), shadowOf(lost).getResultIntent());

        lost = lose(card, "123456");
        // The second opening carries status LOSS, which makes the same button send a relief rather
        // than a second loss.
        assertEquals(CardLostActivity.LOSS, lost.getIntent().getStringExtra("status"));
        waitFor(() -> "读者证解除挂失成功".equals(said()));
        assertEquals("确认挂失", text(lost, R.id.tv_qrgs));
    }

    /**
     * Tapping the first library only asks for confirmation. The login stays stored until the
     * dialog's confirm button is pressed.
     */
    @Test
    public void switchingLibraryAsksThenForgetsTheLogin() {
        logIn();
        MyLibraryActivity mine = launch(MyLibraryActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyLibraryActivity.class));
        ListView list = mine.findViewById(R.id.myliblist);
        assertEquals("东城区图书馆", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        list.performItemClick(null, 0, 0);
        // Still the logged-in reader's gid here, because no change happens before confirming.
        assertEquals("P1001", SPUtils.get("passportGid", ""));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_normal_dialog_confirm));
        assertTrue(mine.isFinishing());
        // Confirming clears both the reader and the library gid, finishes the screen and starts
        // the library choice in CHANGE_LIB mode.
        assertEquals("", SPUtils.get("passportGid", ""));
        assertEquals("", SPUtils.get("orgGid", ""));
        Intent choose = started();
        assertEquals(LibChooseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(LibChooseActivity.CHANGE_LIB, choose.getIntExtra("mode", 0));
    }

    @Test
    public void wrongOldPasswordShowsTheServiceMessage() {
        // 000000 passes the local format check, so the refusal comes from the service, and only
        // after the confirmation is sent.
        changePassword("000000", "abc123");
        confirm();
        waitFor(() -> "原密码错误".equals(said()));
    }

    @Test
    public void newPasswordOfOtherSignsIsRefused() {
        // The hyphen fails the local check of 1 to 16 digits or letters. The alert is therefore
        // already shown, with no confirmation and no wait.
        changePassword("123456", "abc-123");
        assertEquals("新密码只能为1-16个数字或字母", said());
    }

    @Test
    public void anExpiredTokenShowsTheCardsErrorView() {
        MainBookActivity main = mineTab();
        // The token is replaced only after login, so the login itself succeeds and only the card
        // request meets the stale token.
        SPUtils.put("token", "stale");
        click(main, R.id.ll_mine_us);
        CardCodeInfoActivity card = next(CardCodeInfoActivity.class);
        // The loading dialog closing marks the end of the request. Only then is the error view
        // checked.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, card.findViewById(R.id.il_error).getVisibility());
    }

    @Test
    public void aReaderWithoutTheLocalCardSeesTheErrorViewAndNoLoading() throws Exception {
        // Removing the stored card rows before opening makes the screen show its error view at
        // once; the assertion expects that no loading dialog stays up.
        MainBookActivity main = mineTab();
        ((BaseApp) RuntimeEnvironment.getApplication()).db.delete(UserCardCodeDTO.class);
        click(main, R.id.ll_mine_us);
        CardCodeInfoActivity card = next(CardCodeInfoActivity.class);
        assertFalse("still loading", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, card.findViewById(R.id.il_error).getVisibility());
    }

    @Test
    public void wrongCardPasswordKeepsTheCard() {
        // A wrong card password leaves the status unchanged, so the button keeps its loss label.
        CardLostActivity lost = lose(card(), "000000");
        waitFor(() -> "借阅证密码错误".equals(said()));
        assertEquals("确认挂失", text(lost, R.id.tv_qrgs));
    }
}
