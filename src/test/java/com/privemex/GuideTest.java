/*
 * Launches the guide screen under three conditions. With a saved library gid it finishes at once
 * and opens the main tabs. Without one, both of its buttons start the library choice. Its content
 * scrolls only while the screen is alive.
 */
package com.privemex;

import android.view.View;

import com.privemex.main.MainBookActivity;
import com.privemex.main.laucher.GuideActivity;
import com.privemex.main.laucher.LibChooseActivity;
import com.privemex.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The guide: a saved library goes on to the main tabs, otherwise both buttons choose a library. */
public class GuideTest extends AppTest {

    @Test
    public void savedLibraryGoesToMainTabs() {
        SPUtils.put("orgGid", "6001555");
        GuideActivity guide = launch(GuideActivity.class, null);
        assertTrue(guide.isFinishing());
        next(MainBookActivity.class);
    }

    @Test
    public void bothButtonsOpenLibraryChoice() {
        GuideActivity guide = launch(GuideActivity.class, null);
        click(guide, R.id.btn_guide_goto_login);
        // The default of -1 makes the assertion fail if the mode extra is missing. The login
        // button asks for SHOW_LIB mode.
        assertEquals(LibChooseActivity.SHOW_LIB, started().getIntExtra("mode", -1));
        click(guide, R.id.btn_guide_goto_regist);
        assertEquals(LibChooseActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theContentScrollsUntilTheGuideIsDestroyed() {
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        View content = guide.get().findViewById(R.id.iv_guide_inner_content);
        idle(50);
        // After 50 ms of idling the content has moved upward, so its top is negative.
        assertTrue(content.getTop() < 0);
        guide.destroy();
        // The top is recorded right after destroy. Another 50 ms must leave it unchanged, which
        // shows the scrolling stopped with the screen.
        int top = content.getTop();
        idle(50);
        assertEquals(top, content.getTop());
    }
}
