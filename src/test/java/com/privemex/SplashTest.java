/*
 * Launches SplashActivity under Robolectric, waits two seconds and checks which screen it started,
 * varying only the stored passportGid and logindate.
 */
package com.privemex;

import com.privemex.main.MainBookActivity;
import com.privemex.main.SplashActivity;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The start: the splash leads to login, or with a stored, unexpired login to the main tabs. */
public class SplashTest extends AppTest {

    @Test
    public void freshInstallOpensLogin() {
        launch(SplashActivity.class, null);
        idle(2000);
        // On a fresh install, the login screen gets needNext set to true.
        assertTrue(next(UserLoginActivity.class).getIntent().getBooleanExtra("needNext", false));
    }

    @Test
    public void storedLoginOpensMainTabs() {
        SPUtils.put("passportGid", "P1001");
        // A logindate one minute ahead counts as unexpired.
        SPUtils.put("logindate", System.currentTimeMillis() + 60_000);
        launch(SplashActivity.class, null);
        idle(2000);
        next(MainBookActivity.class);
    }

    @Test
    public void expiredLoginOpensLogin() {
        SPUtils.put("passportGid", "P1001");
        // A logindate one minute past counts as expired, so login opens.
        SPUtils.put("logindate", System.currentTimeMillis() - 60_000);
        launch(SplashActivity.class, null);
        idle(2000);
        next(UserLoginActivity.class);
    }
}
