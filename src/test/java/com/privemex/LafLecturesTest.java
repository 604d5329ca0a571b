/*
 * Walks the library-service screens reached from the mine tab or the library menu: the
 * lost-and-found lists, a notice's detail and map, publishing and editing notices, lectures and
 * seat reservations, reading-room opening hours and the photo wall. Helpers reach into views by
 * type or by reflection (find, get, rows) and simulate gestures Robolectric does not produce by
 * itself (pushUp, pullUp). Results of started screens are handed back by hand with receiveResult.
 * Several tests point the service property at an unreachable address to force failures, and one
 * empties a collection of the stub server's store.
 */
package com.privemex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.privemex.base.baseAdapter.recyclerview.CommonAdapter;
import com.privemex.datebase.PassportDetailDbManager;
import com.privemex.main.MainBookActivity;
import com.privemex.main.mine.MinePersonCenterActivity;
import com.privemex.main.imgwall.ImageBrowseActivity;
import com.privemex.main.imgwall.ImgWallActivity;
import com.privemex.main.lectures.activity.LecturesActivity;
import com.privemex.main.lectures.activity.LecturesInfoActivity;
import com.privemex.main.lectures.dto.LectureNoticeDTO;
import com.privemex.main.library.LibraryMenuFragment;
import com.privemex.main.lostandfound.DetailLAFActivity;
import com.privemex.main.lostandfound.MapDetailActivity;
import com.privemex.main.lostandfound.PersonalLAFActivity;
import com.privemex.main.lostandfound.ReleaseLAFActivity;
import com.privemex.main.lostandfound.bean.QueryLAFBean;
import com.privemex.main.openingHours.OpeningHoursActivity;
import com.privemex.main.openingHours.activity.ReadingRoomDetailsActivity;
import com.privemex.stub.LibraryServer;
import com.privemex.view.pullableview.PullToRefreshLayout;
import com.privemex.utils.FileUtils;
import com.privemex.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lost and found (lists, a notice and its map, publishing and editing), lectures and seats, opening hours, the photo wall. */
public class LafLecturesTest extends AppTest {

    /** The lecture and photo lists page through static counters that a new process starts afresh. */
    @Before
    public void freshPaging() {
        // Without this reset, a page advanced by an earlier test in the same JVM would make the
        // first load here ask for a later page.
        LectureNoticeDTO.reset();
    }

    /**
     * Logs in and selects the third bottom tab (index 2). idle(0) lets the tab switch run before
     * the caller taps its rows.
     */
    private static MainBookActivity mineTab() {
        MainBookActivity main = logIn();
        click(((RadioGroup) main.findViewById(R.id.rg_main_tabs)).getChildAt(2));
        idle(0);
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, so callers pass the
        // declaring class, such as BaiduMap, MarkerOptions or the rating bar. The cast to T is
        // unchecked, so a wrong type fails where the value is used.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(RecyclerView list) {
        // Returns an empty list while no adapter is set, so size checks inside waitFor can poll
        // before the first answer. Otherwise it returns the adapter's own data list.
        return list.getAdapter() == null ? new ArrayList<>() : ((CommonAdapter<T>) list.getAdapter()).getmDatas();
    }

    /** The user pushes the list up at its end, which asks for the next page. */
    private static void pushUp(RecyclerView list) throws Exception {
        // Scrolling alone leaves the list at its end. The private dispatchOnScrolled is then
        // called with dy 1, so the scroll listeners see a downward move there, and 1000 ms of
        // idling follows.
        list.scrollBy(0, 100000);
        Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(list, 0, 1);
        idle(1000);
    }

    /** Tab i of the lost-and-found screen: its list. */
    private static RecyclerView lafTab(PersonalLAFActivity laf, int i) {
        // Fragments of a FragmentPagerAdapter are tagged "android:switcher:<pager id>:<position>",
        // so the tab's page is looked up by that tag and its list found by type.
        click(((RadioGroup) laf.findViewById(R.id.rg_personal_menu)).getChildAt(i));
        idle(0);
        Fragment tab = laf.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_personal_laf + ":" + i);
        return find(tab.getView(), RecyclerView.class);
    }

    private static PersonalLAFActivity lostAndFound() {
        click(mineTab(), R.id.rl_swzl);
        return next(PersonalLAFActivity.class);
    }

    private static List<String> describes(RecyclerView list) {
        List<String> describes = new ArrayList<>();
        for (Object row : rows(list)) {
            describes.add(((QueryLAFBean) row).getDescribe());
        }
        return describes;
    }

    /** Taps item position of the bottom menu just shown. */
    private static void menu(int position) throws InterruptedException {
        // Takes the newest popup from the shadow application, which is the bottom menu the
        // previous click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Thread.sleep(300);
        ((ListView) popup.getContentView().findViewById(R.id.lv_bottom_menu_menus)).performItemClick(null, position, position);
    }

    /**
     * The found tab (0) has 5 notices and the lost tab (1) has 3. On the found tab the more button
     * is hidden; the mine tab (2) shows 6 on its first page and 7 after the second.
     */
    @Test
    public void lostAndFoundListsPageAndMyNoticeIsDeleted() throws Exception {
        PersonalLAFActivity laf = lostAndFound();
        RecyclerView found = lafTab(laf, 0);
        waitFor(() -> rows(found).size() == 5);
        assertEquals("拾到钥匙一串", describes(found).get(0));
        View card = found.getChildAt(0);
        assertEquals("管理员", text(card, R.id.tv_item_laf_username));
        assertEquals("2024-03-09", text(card, R.id.tv_item_laf_date));
        assertEquals("拾到", text(card, R.id.tv_item_laf_lostorfound));
        // The more button is hidden on this list; the menu is used below only on the mine tab.
        assertEquals(View.GONE, card.findViewById(R.id.iv_item_laf_more).getVisibility());
        RecyclerView lost = lafTab(laf, 1);
        waitFor(() -> rows(lost).size() == 3);
        assertEquals("丢失", text(lost.getChildAt(0), R.id.tv_item_laf_lostorfound));

        RecyclerView mine = lafTab(laf, 2);
        waitFor(() -> rows(mine).size() == 6);
        pushUp(mine);
        waitFor(() -> rows(mine).size() == 7);
        assertEquals("捡到一把黑色雨伞", describes(mine).get(0));
        // Scrolls back and idles so that child 0 is again the first row laid out before its more
        // button is tapped.
        mine.scrollToPosition(0);
        idle(100);
        click(mine.getChildAt(0).findViewById(R.id.iv_item_laf_more));
        // Menu item 0 deletes the notice. The list goes back to 6 rows without the deleted one.
        menu(0);
        toast("删除成功!");
        waitFor(() -> rows(mine).size() == 6 && !describes(mine).contains("捡到一把黑色雨伞"));
        idle(100);
        click(mine.getChildAt(0).findViewById(R.id.iv_item_laf_more));
        // Menu item 1 starts the publishing screen in edit mode, carrying the notice as the
        // serializable "result" extra.
        menu(1);
        Intent edit = started();
        assertEquals(ReleaseLAFActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("丢失学生证一张", ((QueryLAFBean) edit.getSerializableExtra("result")).getDescribe());
    }

    @Test
    public void aFailedLoadMoreKeepsMyNoticesShownAndTheNextOneLoadsThatPage() throws Exception {
        RecyclerView mine = lafTab(lostAndFound(), 2);
        waitFor(() -> rows(mine).size() == 6);
        // The current service address is kept so it can be restored before the next push.
        String service = System.getProperty(LibraryServer.SERVICE);
        System.setProperty(LibraryServer.SERVICE, "http://127.0.0.1:1"); // page 2 cannot be fetched
        pushUp(mine);
        View footer = ((ViewGroup) mine.getParent().getParent()).getChildAt(1); // the load-more footer
        // Waits until the footer hides or the list is no longer shown. The assertion after it
        // requires the list to stay visible after the failed page.
        waitFor(() -> footer.getVisibility() == View.GONE || !mine.isShown());
        assertTrue(mine.isShown());
        System.setProperty(LibraryServer.SERVICE, service);
        // With the address restored, the same push loads page 2 and adds the seventh notice.
        pushUp(mine);
        waitFor(() -> rows(mine).size() == 7);
    }

    private static MarkerOptions marker(MapView map) throws Exception {
        // Reads BaiduMap's private markers list; its first entry is the notice's place.
        return ((List<MarkerOptions>) get(map.getMap(), BaiduMap.class, "markers")).get(0);
    }

    @Test
    public void noticeShowsItsDetailsAndItsPlaceOnTheMap() throws Exception {
        RecyclerView found = lafTab(lostAndFound(), 0);
        waitFor(() -> rows(found).size() == 5);
        idle(100);
        // The second found notice is the umbrella notice, whose place is expected at latitude
        // 39.9055 and longitude 116.3976 with zoom 13.
        click(found.getChildAt(1));
        DetailLAFActivity detail = next(DetailLAFActivity.class);
        assertEquals("电话:13800001001", text(detail, R.id.tv_detail_laf_phone));
        assertEquals("日期:2024-03-07", text(detail, R.id.tv_detail_laf_date));
        assertEquals("捡到一把黑色雨伞", text(detail, R.id.tv_detail_laf_introduce));
        assertEquals("地址:天安门广场", text(detail, R.id.tv_detail_laf_location));
        MapView map = detail.findViewById(R.id.mv_detail_laf_location);
        LatLng place = get(marker(map), MarkerOptions.class, "position");
        assertEquals(39.9055, place.latitude, 1e-9);
        assertEquals(116.3976, place.longitude, 1e-9);
        assertEquals(13f, (float) get(map.getMap(), BaiduMap.class, "zoom"), 0);

        // A touch-up on the small map opens the full map screen, which must put its marker at the
        // same point.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        MapView full = next(MapDetailActivity.class).findViewById(R.id.mv_map_detail);
        LatLng same = get(marker(full), MarkerOptions.class, "position");
        assertEquals(place.latitude, same.latitude, 1e-9);
        assertEquals(place.longitude, same.longitude, 1e-9);
    }

    /** Picks gallery image id, a file of the given size, for the publishing screen. */
    private static void pickImage(ReleaseLAFActivity release, String id, int bytes) throws IOException {
        // Writes bytes zero bytes to id.jpg in the cache root, then answers the pick intent with
        // the gallery uri ending in the same id. The failed-upload test passes 0 bytes.
        mediaStore();
        File image = new File(FileUtils.getRootCatchFile(), id + ".jpg");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[bytes]);
        }
        click(release, R.id.tv_release_laf_updateimg);
        Intent pick = started();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Robolectric does not run the gallery, so RESULT_OK and the picked uri are delivered by
        // hand.
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));
    }

    /** Fills the publishing screen; the address is typed and, when pick, chosen from the suggestions. */
    private static void fill(ReleaseLAFActivity release, String address, boolean pick) {
        ((TextView) release.findViewById(R.id.et_release_laf_address)).setText(address);
        // Picking the first suggestion replaces the typed text with the suggested address. Without
        // a pick, the address counts as unchosen and submitting it is refused.
        if (pick) {
            PopupWindow suggestions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((ListView) suggestions.getContentView().findViewById(R.id.lv_single_list)).performItemClick(null, 0, 0);
        }
        ((TextView) release.findViewById(R.id.et_release_laf_phone)).setText("13800001001");
        ((TextView) release.findViewById(R.id.et_release_laf_describe)).setText("丢失一本《宋词选》");
        ((TextView) release.findViewById(R.id.et_release_laf_property)).setText("图书");
    }

    private static String dialog() {
        // The alert appears only after the request answers, so the helper waits for it before
        // reading its message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void ok() {
        // The positive button closes the alert. After a success it also finishes the publishing
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private static ReleaseLAFActivity publishing(PersonalLAFActivity laf) {
        click(laf, R.id.tv_comm_top_right);
        return next(ReleaseLAFActivity.class);
    }

    @Test
    public void publishedNoticeWithAPictureAppearsInTheLists() throws Exception {
        MainBookActivity main = mineTab();
        click(main, R.id.rl_swzl);
        PersonalLAFActivity laf = next(PersonalLAFActivity.class);
        ReleaseLAFActivity release = publishing(laf);
        ((RadioButton) ((RadioGroup) release.findViewById(R.id.rg_release_laf_noticetype)).getChildAt(1)).setChecked(true);
        click(release, R.id.tv_release_laf_date);
        // The date popup holds the picker at child 0 and its confirm button at child 1. DatePicker
        // months start at 0, so month 2 gives "2024-03-10".
        LinearLayout picker = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) picker.getChildAt(0)).updateDate(2024, 2, 10);
        picker.getChildAt(1).performClick();
        assertEquals("2024-03-10", text(release, R.id.tv_release_laf_date));
        // Typing a partial name and picking the first suggestion fills in the full address.
        fill(release, "图书馆", true);
        assertEquals("国家图书馆", text(release, R.id.et_release_laf_address));
        pickImage(release, "41", 2048);
        click(release, R.id.tv_release_laf_commit);
        assertEquals("发布成功", dialog());
        ok();
        assertTrue(release.isFinishing());

        RecyclerView lost = lafTab(laf, 1);
        // The lost tab grows from 3 to 4 notices with the new one first. Its address is stored as
        // "longitude,latitude|name", and its picture path starts with /upload/.
        waitFor(() -> rows(lost).size() == 4);
        QueryLAFBean mine = (QueryLAFBean) rows(lost).get(0);
        assertEquals("丢失一本《宋词选》", mine.getDescribe());
        assertEquals("116.3252,39.9434|国家图书馆", mine.getAddress());
        assertEquals("2024-03-10", mine.getUpdateTime());
        assertTrue(mine.getPicUrl().startsWith("/upload/"));
        // Uploading the notice picture leaves the stored avatar at /head/P1001.png. Only the
        // avatar upload that follows changes it to an /upload/ path.
        assertEquals("/head/P1001.png", new PassportDetailDbManager(laf).getByPassPortGid("P1001").getHeaderPic());
        // a later avatar is the user's photo again
        click(main, R.id.ll_mine_center);
        MineTest.galleryAvatar(next(MinePersonCenterActivity.class));
        waitFor(() -> new PassportDetailDbManager(laf).getByPassPortGid("P1001").getHeaderPic().startsWith("/upload/"));
    }

    @Test
    public void editedNoticeIsSavedKeepingItsPictureAndListedOnce() throws Exception {
        PersonalLAFActivity laf = lostAndFound();
        RecyclerView mine = lafTab(laf, 2);
        waitFor(() -> rows(mine).size() == 6);
        idle(100);
        click(mine.getChildAt(0).findViewById(R.id.iv_item_laf_more));
        menu(1);
        Intent editing = started();
        // Robolectric only records the started intent, so the edit screen is launched from it and
        // shows the notice's address and date.
        ReleaseLAFActivity edit = launch(ReleaseLAFActivity.class, editing);
        assertEquals("天安门广场", text(edit, R.id.et_release_laf_address));
        assertEquals("2024-03-07", text(edit, R.id.tv_release_laf_date));
        ((TextView) edit.findViewById(R.id.et_release_laf_describe)).setText("捡到一把黑色长柄雨伞");
        click(edit, R.id.tv_release_laf_commit);
        assertEquals("修改成功", dialog());
        ok();
        assertTrue(edit.isFinishing());
        // Handing the result back makes the list reload. It still has 6 rows, the edited text
        // appears, and the picture stays /laf/N01.jpg although no new image was picked.
        shadowOf(laf).receiveResult(editing, shadowOf(edit).getResultCode(), null);
        waitFor(() -> describes(mine).contains("捡到一把黑色长柄雨伞"));
        assertEquals(6, rows(mine).size());
        assertEquals("/laf/N01.jpg", ((QueryLAFBean) rows(mine).get(0)).getPicUrl());
    }

    @Test
    public void noticeWithAnUnchosenAddressOrAMissingFieldIsRefused() {
        ReleaseLAFActivity release = publishing(lostAndFound());
        fill(release, "国家图书馆", false);
        click(release, R.id.tv_release_laf_commit);
        // The address check runs first. Only once it passes would the empty phone be caught by the
        // required-field check that follows.
        assertEquals("地址输入有误，请输入后选择下拉框中最匹配的地址！", ShadowToast.getTextOfLatestToast());
        ((TextView) release.findViewById(R.id.et_release_laf_phone)).setText("");
        click(release, R.id.tv_release_laf_commit);
        assertEquals("请将带*的信息填写完整", ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());
    }

    @Test
    public void failedUploadRefusesThePublishing() throws Exception {
        PersonalLAFActivity laf = lostAndFound();
        ReleaseLAFActivity release = publishing(laf);
        fill(release, "图书馆", true);
        // A zero-byte image makes the upload fail. Publishing is refused, the screen stays open
        // and the lost tab keeps its 3 notices.
        pickImage(release, "42", 0);
        click(release, R.id.tv_release_laf_commit);
        assertEquals("发布失败,请重新发布", dialog());
        ok();
        assertFalse(release.isFinishing());
        RecyclerView lost = lafTab(laf, 1);
        waitFor(() -> rows(lost).size() == 3);
    }

    /**
     * Only a library is stored, with no login. Tapping the mine tab shows a login dialog, and the
     * pager stays on page 0.
     */
    @Test
    public void myNoticesAskForLogin() {
        SPUtils.put("orgGid", "6001555");
        PersonalLAFActivity laf = openFromLibraryMenu(5, PersonalLAFActivity.class);
        click(((RadioGroup) laf.findViewById(R.id.rg_personal_menu)).getChildAt(2));
        assertEquals("用户未登录，请先登录", dialog());
        assertEquals(0, ((ViewPager) laf.findViewById(R.id.vp_personal_laf)).getCurrentItem());
    }

    private static <T extends Activity> T openFromLibraryMenu(int item, Class<T> screen) {
        // Hosts LibraryMenuFragment alone in a plain FragmentActivity. commitNow makes its view
        // exist at once, so item can be tapped as the child of the first RecyclerView found.
        android.support.v4.app.FragmentActivity host = launch(android.support.v4.app.FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LibraryMenuFragment()).commitNow();
        idle(0);
        click(find(host.getWindow().getDecorView(), RecyclerView.class).getChildAt(item));
        return next(screen);
    }

    private static RecyclerView lectures(LecturesActivity screen) {
        // lecture_list wraps the RecyclerView, so it is found by type.
        return find(screen.findViewById(R.id.lecture_list), RecyclerView.class);
    }

    @Test
    public void lecturesLoadPageByPageWithTheirRating() throws Exception {
        click(mineTab(), R.id.rl_jzgg);
        LecturesActivity screen = next(LecturesActivity.class);
        RecyclerView list = lectures(screen);
        waitFor(() -> rows(list).size() == 10);
        idle(100);
        View first = list.getChildAt(0);
        assertEquals("走进宋词", text(first, R.id.tv_title));
        // The date line joins the day and the time range with three spaces, and the two times with
        // "--".
        assertEquals("2024-05-01   14:00:00--16:00:00", text(first, R.id.tv_date));
        // The rating 4 is read from the rating bar's private myCountSelected field.
        assertEquals(4, (int) get(first.findViewById(R.id.ratingBar), com.example.xlhratingbar_lib.XLHRatingBar.class, "myCountSelected"));
        // The second page adds one lecture (11 in all). A third push then only shows the
        // all-loaded toast.
        pushUp(list);
        waitFor(() -> rows(list).size() == 11);
        pushUp(list);
        toast("已加载完毕");
        list.scrollToPosition(0);
        idle(100);
        click(list.getChildAt(0));
        LecturesInfoActivity info = next(LecturesInfoActivity.class);
        assertEquals("陈教授", text(info, R.id.tv_author));
        assertEquals("三楼报告厅", text(info, R.id.tv_address));
    }

    @Test
    public void emptyLectureListSaysSo() {
        // Library 6002001 has no lectures, so the screen shows its error view with the empty
        // message.
        SPUtils.put("orgGid", "6002001");
        LecturesActivity screen = openFromLibraryMenu(6, LecturesActivity.class);
        waitFor(() -> screen.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals("该图书馆暂无讲座公告信息", text(screen, R.id.tv_error_text1));
    }

    private static LecturesInfoActivity lecture(int position) {
        click(mineTab(), R.id.rl_jzgg);
        RecyclerView list = lectures(next(LecturesActivity.class));
        waitFor(() -> rows(list).size() == 10);
        idle(100);
        click(list.getChildAt(position));
        return next(LecturesInfoActivity.class);
    }

    @Test
    public void seatIsReservedAndCancelled() {
        LecturesInfoActivity info = lecture(0);
        Intent opened = info.getIntent();
        // The button label follows the reservation status, known only after the status query
        // answers.
        waitFor(() -> "我要预约".equals(text(info, R.id.btn_order)));
        click(info, R.id.btn_order);
        waitFor(() -> "取消预约".equals(text(info, R.id.btn_order)));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

        // Reopening with the same intent reads the status from the server again; it is now
        // reserved.
        LecturesInfoActivity again = launch(LecturesInfoActivity.class, opened);
        waitFor(() -> "取消预约".equals(text(again, R.id.btn_order)));
        click(again, R.id.btn_order);
        waitFor(() -> "我要预约".equals(text(again, R.id.btn_order)));
        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedOrFailedReservationSaysSoAndStaysUnreserved() {
        LecturesInfoActivity info = lecture(0);
        waitFor(() -> "我要预约".equals(text(info, R.id.btn_order)));
        // With the lectures array cleared, the reservation request is refused as an unknown
        // lecture and the label stays unchanged.
        server.store.getJSONArray("lectures").clear(); // the server no longer knows the lecture
        click(info, R.id.btn_order);
        toast("讲座不存在");
        assertEquals("我要预约", text(info, R.id.btn_order));
        SPUtils.put("token", "stale"); // the status query is refused too
        // The relaunched screen's status query meets the stale token. The following click goes to
        // the first screen again, this time with no reachable service.
        launch(LecturesInfoActivity.class, info.getIntent());
        toast("TOKEN失效，重新登录");
        System.setProperty(LibraryServer.SERVICE, "http://127.0.0.1:1"); // no network
        click(info, R.id.btn_order);
        toast("预约失败");
    }

    /** The user pulls the list up past its end. */
    private static void pullUp(View layout, ListView list) {
        // Selects the last row so the list sits at its end. The touches then press at y 400, drag
        // up to 300 and then to 0, and release: a 400-pixel pull past the end that asks for the
        // next page.
        list.setSelection(list.getCount() - 1);
        idle(100);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 0, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
    }

    private static void tapItem(AdapterView<?> view, int position) throws InterruptedException {
        Thread.sleep(300);
        // Passes the laid-out child at that position as the clicked view, with the position also
        // used as the row id.
        view.performItemClick(view.getChildAt(position), position, position);
    }

    @Test
    public void openingHoursShowFloorsRoomsPageByPageAndTheRoomSchedule() throws Exception {
        click(mineTab(), R.id.rl_kfsj);
        OpeningHoursActivity hours = next(OpeningHoursActivity.class);
        ListView rooms = hours.findViewById(R.id.lv_rooms);
        // The first page has 10 rooms on two floors, plus the bulletin text.
        waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 10);
        AdapterView<?> floors = hours.findViewById(R.id.hl_floors);
        assertEquals(2, floors.getAdapter().getCount());
        assertEquals("本周六闭馆维护", text(hours, R.id.tv_bulletin));
        PullToRefreshLayout layout = hours.findViewById(R.id.refresh_view);
        pullUp(layout, rooms);
        waitFor(() -> rooms.getAdapter().getCount() == 11);
        idle(1000); // the layout takes a new pull a second after the last load
        pullUp(layout, rooms);
        // The second pull finds no more rooms, so the footer says the end is reached and the count
        // stays 11.
        waitFor(() -> "已经到底了".equals(BorrowTest.footer(layout)));
        assertEquals(11, rooms.getAdapter().getCount());

        idle(100);
        // Floor 1 has one room. Going back to floor 0 shows the 11 loaded rooms again at once,
        // without a new wait.
        tapItem(floors, 1);
        waitFor(() -> rooms.getAdapter().getCount() == 1);
        tapItem(floors, 0);
        assertEquals(11, rooms.getAdapter().getCount());
        tapItem(rooms, 0);
        ReadingRoomDetailsActivity room = next(ReadingRoomDetailsActivity.class);
        assertEquals("综合阅览室", text(room, R.id.rv_reading_room_name));
        assertEquals("08:00-12:00", text(room, R.id.tv_summer_am_time));
        assertEquals("08:30-11:30", text(room, R.id.tv_winter_am_time));
        // Only the winter afternoon time carries the season suffix.
        assertEquals("13:30-17:00(冬季)", text(room, R.id.tv_winter_pm_time));
        assertEquals("09:00-16:00", text(room, R.id.tv_holiday_time));
    }

    @Test
    public void photoWallPagesAndBrowsesFromTheTappedPhoto() throws Exception {
        MainBookActivity main = logIn();
        // The second bottom tab (index 1) holds the service grid. Its fourth entry (index 3) opens
        // the photo wall.
        click(((RadioGroup) main.findViewById(R.id.rg_main_tabs)).getChildAt(1));
        idle(0);
        AdapterView<?> services = main.findViewById(R.id.gv_service);
        waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() == 5);
        Thread.sleep(300);
        services.performItemClick(null, 3, 0);
        ImgWallActivity wall = next(ImgWallActivity.class);
        RecyclerView photos = find(wall.findViewById(R.id.imgwall), RecyclerView.class);
        waitFor(() -> rows(photos).size() == 10);
        pushUp(photos);
        waitFor(() -> rows(photos).size() == 11);
        idle(100);
        click(photos.getChildAt(1));
        ImageBrowseActivity browse = next(ImageBrowseActivity.class);
        // Tapping the second photo (index 1) opens the browser at "2/11", its position plus one
        // over the 11 loaded photos. Moving the pager to page 10 shows "11/11".
        assertEquals("2/11", text(browse, R.id.tv_image_browse_index));
        ((ViewPager) browse.findViewById(R.id.vp_image_browse)).setCurrentItem(10);
        assertEquals("11/11", text(browse, R.id.tv_image_browse_index));
    }
}
