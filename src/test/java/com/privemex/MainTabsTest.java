/*
 * Covers MainBookActivity: the checks run when it starts, switching its three tabs, the mine tab
 * without a login, and confirming exit. Visibility of each tab's page is read from the fragment
 * manager, where each fragment is looked up by its class's canonical name. Started and stopped
 * services are read from the Robolectric application shadow.
 */
package com.privemex;

import android.app.Dialog;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privemex.main.MainBookActivity;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.main.mine.MineFragment;
import com.privemex.main.softmanager.SoftManagerFragment;
import com.privemex.main.softmanager.YunTianMainFragment;
import com.privemex.service.VersionUpdateService;
import com.privemex.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main tabs: the start checks, switching tabs, the mine tab's login and leaving the app. */
public class MainTabsTest extends AppTest {

    /**
     * False when the fragment was never added or is currently hidden.
     */
    private static boolean shown(MainBookActivity main, Class<?> page) {
        android.support.v4.app.Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(page.getCanonicalName());
        return fragment != null && fragment.isVisible();
    }

    private static void tab(MainBookActivity main, int index) {
        click(((RadioGroup) main.findViewById(R.id.rg_main_tabs)).getChildAt(index));
        // Idling the main looper lets the fragment change caused by the click take effect before
        // visibility is checked.
        idle(0);
    }

    @Test
    public void startRefreshesTheUserAndLooksForUpdates() {
        MainBookActivity main = logIn();
        waitFor(() -> "书虫".equals(SPUtils.get("nickName", "")));
        // This asserts that the first service started after launch is the update service.
        assertEquals(VersionUpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(shown(main, YunTianMainFragment.class));
    }

    @Test
    public void tabsSwitch() {
        MainBookActivity main = logIn();
        tab(main, 1);
        assertTrue(shown(main, SoftManagerFragment.class));
        assertFalse(shown(main, YunTianMainFragment.class));
        tab(main, 2);
        assertTrue(shown(main, MineFragment.class));
        tab(main, 0);
        assertTrue(shown(main, YunTianMainFragment.class));
        assertFalse(shown(main, MineFragment.class));
    }

    @Test
    public void mineTabWhileLoggedOutOpensLogin() {
        MainBookActivity main = launch(MainBookActivity.class, null);
        tab(main, 2);
        // With no login, the mine tab starts the login screen with needReturn set instead of
        // showing its page.
        assertTrue(next(UserLoginActivity.class).getIntent().getBooleanExtra("needReturn", false));
    }

    @Test
    public void backAsksBeforeExiting() {
        MainBookActivity main = launch(MainBookActivity.class, null);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        main.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定退出当前程序？", ((TextView) ask.findViewById(R.id.tv_normal_dialog_title)).getText().toString());
        assertFalse(main.isFinishing());
        // The view with the cancel id is the one that closes the activity here.
        click(ask.findViewById(R.id.tv_normal_dialog_cancel));
        assertTrue(main.isFinishing());
        // Leaving stops the update service that was started on launch.
        assertEquals(VersionUpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void unknownTokenIsRefused() throws InterruptedException {
        SPUtils.put("passportGid", "P1001");
        SPUtils.put("token", "stale");
        launch(MainBookActivity.class, null);
        // Forty rounds of idling the main looper and sleeping 25 ms give background work about a
        // second of real time to post back. The nickname is still empty afterwards, so the stale
        // token did not refresh the user.
        for (int i = 0; i < 40; i++) {
            idle(0);
            Thread.sleep(25);
        }
        assertEquals("", SPUtils.get("nickName", ""));
    }
}
