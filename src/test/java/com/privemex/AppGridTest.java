/*
 * Drives the main screen's second tab through the app's own screens: it reads the three grids'
 * entries by name from their adapters, taps them with the 300 ms gap xUtils needs, and checks
 * lists, toasts, dialogs and the screens started. The tests rely on the seeded reader and
 * organisation of the service that AppTest starts afresh for each test. The last test hosts
 * LibraryMenuFragment alone in a plain FragmentActivity.
 */
package com.privemex;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privemex.bean.SoftBean;
import com.privemex.main.MainBookActivity;
import com.privemex.main.booksInPrint.actitvity.BooksInPrintActivity;
import com.privemex.main.library.LibraryMenuFragment;
import com.privemex.main.lostandfound.PersonalLAFActivity;
import com.privemex.main.web.CommSimpleActivity;
import com.privemex.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app grid (tab 1): lists, editing my tools, the entries' checks; and the library menu. */
public class AppGridTest extends AppTest {

    private static AdapterView<?> grid(MainBookActivity main, int id) {
        // Child 1 of the tab group is the second tab; idle(0) runs what the click posted, so the
        // grids exist before the lookup.
        click(((RadioGroup) main.findViewById(R.id.rg_main_tabs)).getChildAt(1));
        idle(0);
        return main.findViewById(id);
    }

    private static List<String> names(AdapterView<?> grid) {
        List<String> names = new ArrayList<>();
        // The adapter is checked on every pass, so a grid not yet loaded gives an empty list
        // instead of failing.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.add(((SoftBean) grid.getAdapter().getItem(i)).getAppName());
        }
        return names;
    }

    /** Taps the entry named name; xUtils drops a tap within 300 ms of the one before. */
    private static void tap(AdapterView<?> grid, String name) throws InterruptedException {
        Thread.sleep(300);
        grid.performItemClick(null, names(grid).indexOf(name), 0);
    }

    @Test
    public void editedToolsAreSavedAndReloaded() throws InterruptedException {
        MainBookActivity main = logIn();
        AdapterView<?> mine = grid(main, R.id.gv_myserice), resources = main.findViewById(R.id.gv_resource);
        // The seeded reader starts with two tools; waiting on the exact list also waits for the
        // service's reply.
        waitFor(() -> names(mine).equals(Arrays.asList("转借续借", "馆藏检索")));
        assertEquals(Arrays.asList("馆藏检索", "在版书目", "阅读", "数据库"), names(resources));
        assertEquals(Arrays.asList("转借续借", "荐购", "现采扫书", "校园风采", "书友会"),
                names(main.findViewById(R.id.gv_service)));
        TextView edit = main.findViewById(R.id.tv_btn_edit);
        click(edit);
        assertEquals("完成", edit.getText().toString());
        // In edit mode a tap on one of my tools removes it and a tap on a resource adds it,
        // leaving 馆藏检索 then 阅读.
        tap(mine, "转借续借");
        tap(resources, "阅读");
        assertEquals(Arrays.asList("馆藏检索", "阅读"), names(mine));
        click(edit);
        assertEquals("编辑", edit.getText().toString());
        waitFor(() -> !((SoftBean) mine.getAdapter().getItem(1)).getPassportAppGid().isEmpty()); // the reload after saving
        assertEquals(Arrays.asList("馆藏检索", "阅读"), names(mine));

        // A second main screen must load the same two tools, so the edit outlived the first
        // screen.
        MainBookActivity again = launch(MainBookActivity.class, null);
        AdapterView<?> reloaded = grid(again, R.id.gv_myserice);
        waitFor(() -> names(reloaded).equals(Arrays.asList("馆藏检索", "阅读")));
    }

    @Test
    public void entriesOpenTheirFeatureOrSayWhy() throws InterruptedException {
        MainBookActivity main = logIn();
        AdapterView<?> resources = grid(main, R.id.gv_resource), services = main.findViewById(R.id.gv_service);
        waitFor(() -> names(services).size() == 5);
        tap(resources, "在版书目");
        next(BooksInPrintActivity.class);
        tap(services, "书友会");
        // For the seeded reader 书友会 is not open yet and 现采扫书 is not permitted; both say why by
        // toast instead of opening a screen.
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        tap(services, "现采扫书");
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutHasNoToolsAndEditAsksToLogIn() {
        SPUtils.put("orgGid", "6001555");
        MainBookActivity main = launch(MainBookActivity.class, null);
        AdapterView<?> resources = grid(main, R.id.gv_resource);
        // Without a passport id the resources still load, but there are no tools, which the
        // no_soft view shows.
        waitFor(() -> names(resources).size() == 4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_soft).getVisibility());
        click(main, R.id.tv_btn_edit);
        assertEquals("用户未登录，请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("编辑", ((TextView) main.findViewById(R.id.tv_btn_edit)).getText().toString());
    }

    @Test
    public void unknownTokenShowsTheServiceMessage() {
        SPUtils.put("orgGid", "6001555");
        SPUtils.put("passportGid", "P1001");
        SPUtils.put("token", "stale");
        grid(launch(MainBookActivity.class, null), R.id.gv_myserice);
        // The service rejects the unknown token, and the screen shows its message as a toast.
        waitFor(() -> "TOKEN失效，重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void libraryMenuOpensPagesAndScreens() {
        SPUtils.put("orgGid", "6001555");
        FragmentActivity host = launch(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LibraryMenuFragment()).commitNow();
        idle(0);
        RecyclerView menu = find(host.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(8, menu.getAdapter().getItemCount());
        TextView first = menu.getChildAt(0).findViewById(R.id.menuName);
        assertEquals("新闻动态", first.getText().toString());
        // The second entry opens a web page screen whose url carries the saved orgGid and whose
        // title is 馆藏检索; the sixth opens PersonalLAFActivity.
        click(menu.getChildAt(1));
        CommSimpleActivity page = next(CommSimpleActivity.class);
        assertEquals("http://www.library-portal.example/app/html/blbCollection/bibliographySerch.html?orgGid=6001555",
                page.getIntent().getStringExtra("url"));
        assertEquals("馆藏检索", ((TextView) page.findViewById(R.id.tv_comm_top_title)).getText().toString());
        click(menu.getChildAt(5));
        next(PersonalLAFActivity.class);
    }
}
