/*
 * Drives UserLoginActivity through reader login with card, password and a library chosen in
 * LibChooseActivity, a failed login, librarian login and browsing without an account. Each
 * successful login is checked through the preference keys written by SPUtils and the passport
 * tables read back through the db managers. The needNext extra set on every launch makes a
 * finished login continue to MainBookActivity. The last test covers the shade view that keeps the
 * login button inactive while a field is empty.
 */
package com.privemex;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privemex.datebase.PassportDetailDbManager;
import com.privemex.datebase.PassportInfoDbManager;
import com.privemex.main.MainBookActivity;
import com.privemex.main.laucher.LibChooseActivity;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.utils.SPUtils;
import com.privemex.utils.ValidateUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in: reader card, librarian, browsing without login, and the shade over the button. */
public class LoginTest extends AppTest {

    private UserLoginActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class);
        // Without needNext the test could not expect MainBookActivity after the login closes.
        intent.putExtra("needNext", true);
        return launch(UserLoginActivity.class, intent);
    }

    @Test
    public void readerLogsInWithCardPasswordAndLibrary() {
        UserLoginActivity login = open();
        click(login, R.id.selectLib);
        Intent choosing = started();
        LibChooseActivity choose = launch(LibChooseActivity.class, choosing);
        ((TextView) choose.findViewById(R.id.et_choose_key)).setText("东城");
        click(choose, R.id.tv_choose_search);
        ListView found = choose.findViewById(R.id.lv_choose_search);
        waitFor(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        assertTrue(choose.isFinishing());
        // Robolectric does not deliver the chooser's result to the login screen by itself, so it
        // is handed back here with the chooser's own result code and data.
        shadowOf(login).receiveResult(choosing, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("东城区图书馆", ((TextView) login.findViewById(R.id.selectLib)).getText().toString());

        type(login, "20170001", "123456");
        click(login, R.id.login);
        waitFor(login::isFinishing);
        next(MainBookActivity.class);
        assertEquals("P1001", SPUtils.get("passportGid", ""));
        // The default "token" comes back only when no token is stored, so inequality proves the
        // login saved one.
        assertNotEquals("token", SPUtils.get("token", "token"));
        assertEquals("AUTH-C1001", SPUtils.get("authorizationCode", ""));
        assertTrue(ValidateUtils.validateLogin());
        assertFalse(ValidateUtils.validateAdminUser());
        PassportInfoDbManager passports = new PassportInfoDbManager(login);
        // A reader login fills three tables: the passport info, the card code and the passport
        // detail with the library name.
        assertEquals("书虫", passports.getByPassPortGid("P1001").getNickName());
        assertEquals("20170001", passports.getUserCardCodeDTO("P1001").getCardCode());
        assertEquals("东城区图书馆", new PassportDetailDbManager(login).getByPassPortGid("P1001").getSchoolName());
    }

    @Test
    public void wrongPasswordStoresNothing() {
        // The library is preset in preferences, so this test can log in without going through the
        // chooser.
        SPUtils.put("orgGid", "6001555");
        SPUtils.put("libName", "东城区图书馆");
        UserLoginActivity login = open();
        type(login, "20170001", "000000");
        click(login, R.id.login);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The failure text is read from the custom toast layout, because the toast carries a view
        // rather than plain text.
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_center_toast_normal);
        assertEquals("很遗憾，登录失败，请核查您的用户名和密码", shown.getText().toString());
        assertFalse(login.isFinishing());
        assertEquals("", SPUtils.get("passportGid", ""));
        // Getting the default back here proves no token was written.
        assertEquals("token", SPUtils.get("token", "token"));
        assertNull(new PassportInfoDbManager(login).getByPassPortGid("P1001"));
    }

    @Test
    public void librarianLogsInWithoutLibrary() {
        UserLoginActivity login = open();
        click(login, R.id.rb_admin_select);
        // Choosing the librarian role hides the library selector.
        assertEquals(View.GONE, login.findViewById(R.id.ll_selectLib).getVisibility());
        type(login, "librarian", "admin123");
        click(login, R.id.login);
        waitFor(login::isFinishing);
        next(MainBookActivity.class);
        assertEquals("P9001", SPUtils.get("passportGid", ""));
        // No library was chosen, yet the org id is set after the librarian logs in.
        assertEquals("6001555", SPUtils.get("orgGid", ""));
        assertTrue(ValidateUtils.validateAdminUser());
    }

    @Test
    public void browsingForgetsTheLibrary() {
        SPUtils.put("orgGid", "6001555");
        UserLoginActivity login = open();
        click(login, R.id.tv_glance_over);
        next(MainBookActivity.class);
        // Browsing clears the preset org id as well as the passport id.
        assertEquals("", SPUtils.get("orgGid", ""));
        assertEquals("", SPUtils.get("passportGid", ""));
    }

    @Test
    public void shadeKeepsTheButtonInactiveWhileAFieldIsEmpty() {
        UserLoginActivity login = open();
        View shade = login.findViewById(R.id.v_commit_shade);
        // One empty field is enough to keep the shade visible.
        type(login, "20170001", "");
        assertEquals(View.VISIBLE, shade.getVisibility());
        click(login, R.id.login);
        // The idle gives any work from the click time to run, so the screen staying open proves
        // the click did nothing.
        idle(500);
        assertFalse(login.isFinishing());
        type(login, "20170001", "123456");
        // A filled form sets the shade to INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, shade.getVisibility());
    }
}
