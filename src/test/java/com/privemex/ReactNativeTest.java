/*
 * Robolectric tests for the React Native screens and the app's registered native module,
 * MyIntentModule. Each test reaches an RN screen through the native UI, then calls module methods
 * as JS would. Callback arguments gather in answers, and events sent to JS are read back from the
 * React context's event log, which is found by reflection. Assertions look at started intents,
 * dialogs, SPUtils values, the book database and statics such as ORGGID and RN_LOCALID. A shown RN
 * screen is checked through the text of the first child of its ReactRootView, which starts with
 * the component name.
 */
package com.privemex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Pair;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.privemex.base.BaseApp;
import com.privemex.bean.PassportEboksheftDTO;
import com.privemex.bean.SoftBean;
import com.privemex.datebase.BookDbManager;
import com.privemex.http.download.DownloadManager;
import com.privemex.main.MainBookActivity;
import com.privemex.main.bookshelf.BookShelfActivity;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.main.web.ReaderWebActivity;
import com.privemex.service.DownloadService;
import com.privemex.tiantianRN.BookCodeRNActivity;
import com.privemex.tiantianRN.CollectionSearchRNActivity;
import com.privemex.tiantianRN.MainActivity;
import com.privemex.tiantianRN.RecommedRNActivity;
import com.privemex.tiantianRN.module.MyIntentModule;
import com.privemex.tiantianRN.superclass.RnCacheViewManager;
import com.privemex.utils.AppStateUtils;
import com.privemex.utils.SPUtils;
import com.privemex.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The React Native screens and their native module; the test plays JS's part by calling the module. */
public class ReactNativeTest extends AppTest {
    /**
     * Holds each callback's argument array in call order across the whole test, so answers.get(n)
     * is the n-th reply from any module method; JUnit makes a new instance per test, so each test
     * starts with none.
     */
    private final List<Object[]> answers = new ArrayList<>();
    /**
     * Passed wherever the module takes a JS callback; each invocation records its arguments.
     */
    private final Callback js = args -> answers.add(args);

    /** The statics a run leaves behind: the login's caller code and the cached root view. */
    @After
    public void forgetRn() {
        // Statics outlive a test in the same JVM, so the request code set by
        // jsOpensScreensAndReadsTheLogin and the view cached by
        // aPreloadedRootViewIsShownAndOutlivesItsScreen would otherwise reach later tests.
        UserLoginActivity.INTENTREQUESTCODE = 0;
        RnCacheViewManager.getInstance().relese();
    }

    /** The module the app registered, as JS reaches it. */
    private static MyIntentModule module() {
        return BaseApp.mCommPackage.mModule;
    }

    /**
     * getReactApplicationContext is protected on the React base module, so it is made accessible
     * and called on the registered module; a reflection failure becomes an AssertionError.
     */
    private static ReactApplicationContext rnContext() {
        try {
            Method context = ReactContextBaseJavaModule.class.getDeclaredMethod("getReactApplicationContext");
            context.setAccessible(true);
            return (ReactApplicationContext) context.invoke(module());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the module sent to JS's listeners. */
    private static List<Pair<String, Object>> events() {
        return rnContext().getJSModule(DeviceEventManagerModule.EventLog.class).getEvents();
    }

    private static String shownText(Activity screen) {
        // The RN root view is the first child of the content frame, and its own first child is the
        // text view whose text is compared.
        ReactRootView rn = (ReactRootView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) rn.getChildAt(0)).getText().toString();
    }

    /**
     * Every line must be contained in the shown text, and the text must start with the first line,
     * the component name; on failure the message is the whole text.
     */
    private static void assertShows(Activity screen, String... lines) {
        String text = shownText(screen);
        for (String line : lines) {
            assertTrue(text, text.startsWith(lines[0]) && text.contains(line));
        }
    }

    /** Home's 阅读 shortcut opens the RN home screen, whose JS is then running; logged in or not. */
    private static MainActivity rnHome(boolean loggedIn) throws InterruptedException {
        tapReading(loggedIn);
        return next(MainActivity.class);
    }

    private static void tapReading(boolean loggedIn) throws InterruptedException {
        // The library preferences are set first, in both the logged-in and the browsing case.
        SPUtils.put("orgGid", "6001555");
        SPUtils.put("libName", "东城区图书馆");
        MainBookActivity main = loggedIn ? logIn() : launch(MainBookActivity.class, null);
        // Position 1 of the top grid is the 阅读 shortcut; position 0 is 扫一扫.
        Thread.sleep(300);
        ((GridView) main.findViewById(R.id.gv_soft_top)).performItemClick(null, 1, 1);
    }

    /**
     * Clicks every item whose app name equals name, at position i with id i; a name not in the
     * grid clicks nothing.
     */
    private static void tap(AdapterView<?> grid, String name) throws InterruptedException {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((SoftBean) grid.getAdapter().getItem(i)).getAppName().equals(name)) {
                Thread.sleep(300);
                grid.performItemClick(null, i, i);
            }
        }
    }

    /** A camera frame (NV21, landscape) of a book's barcode, upright as the portrait screen shows it. */
    private static byte[] frame(String isbn) throws Exception {
        // EAN13Writer draws the code 480 wide and 640 tall, in portrait; the frame is 640 by 480
        // in landscape, with a luma plane of 640 * 480 = 307200 bytes and a chroma half of 153600
        // that stays zero, 460800 in all.
        BitMatrix code = new EAN13Writer().encode(isbn, BarcodeFormat.EAN_13, 480, 640);
        byte[] yuv = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // Landscape pixel (x, y) takes portrait module (479 - y, x), a quarter turn, so
                // pixel (0, 0) reads column 479, row 0; bars become luma 0 and spaces 255.
                yuv[y * 640 + x] = (byte) (code.get(479 - y, x) ? 0 : 255);
            }
        }
        return yuv;
    }

    /**
     * The latest alert dialog must show exactly message; the given button is clicked and idle(0)
     * follows before the caller's next step.
     */
    private static void answerDialog(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle(0);
    }

    @Test
    public void rnScreensOpenWithTheirComponentAndLaunchOptions() throws Exception {
        MainBookActivity main = logIn();
        click(((RadioGroup) main.findViewById(R.id.rg_main_tabs)).getChildAt(1));
        idle(0);
        AdapterView<?> resources = main.findViewById(R.id.gv_resource), services = main.findViewById(R.id.gv_service);
        // The service grid is filled later; both grids are tapped by name once it holds five apps.
        waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() == 5);
        tap(resources, "馆藏检索");
        // Collection search also carries an authorizationCode; reading and recommendation show
        // their components with orgGid and passportGid.
        assertShows(next(CollectionSearchRNActivity.class), "collectionSearch", "orgGid: 6001555", "passportGid: P1001", "authorizationCode: AUTH-C1001");
        tap(resources, "阅读");
        assertShows(next(MainActivity.class), "PriveMex", "orgGid: 6001555", "passportGid: P1001");
        tap(services, "荐购");
        assertShows(next(RecommedRNActivity.class), "Recommand", "orgGid: 6001555", "passportGid: P1001");

        // home's 扫一扫 reads a book's barcode
        Thread.sleep(300);
        ((GridView) main.findViewById(R.id.gv_soft_top)).performItemClick(null, 0, 0);
        // The frame is decoded at the landscape size frame() builds, 640 by 480.
        next(CaptureActivity.class).decode(frame("9787506365437"), 640, 480);
        assertShows(next(BookCodeRNActivity.class), "codeSearch", "isbn: 9787506365437", "orgGid: 6001555", "passportGid: P1001");
    }

    /** Browsing (浏览首页) forgets the library; the reader then logs in from JS, choosing the library on the login screen. */
    @Test
    public void theRegisteredModuleTellsJsOfALogin() throws Exception {
        click(launch(UserLoginActivity.class, new Intent(app(), UserLoginActivity.class)), R.id.tv_glance_over);
        MainBookActivity main = next(MainBookActivity.class);
        Thread.sleep(300);
        ((GridView) main.findViewById(R.id.gv_soft_top)).performItemClick(null, 1, 1);
        MainActivity home = next(MainActivity.class);
        // The RN context's current activity must be this home screen before the module is called.
        assertSame(home, rnContext().getCurrentActivity());
        module().rnCallNativeToLogin();
        UserLoginActivity login = next(UserLoginActivity.class);
        click(login, R.id.selectLib);
        // The library choice is answered by hand with orgGid and libName extras.
        shadowOf(login).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("orgGid", "6001555").putExtra("libName", "东城区图书馆"));
        type(login, "20170001", "123456");
        click(login, R.id.login);
        waitFor(login::isFinishing);
        // A successful login sends JS a single refreshView event carrying 0 and sets the module's
        // ORGGID.
        assertEquals(Collections.singletonList(Pair.create("refreshView", (Object) 0)), events());
        assertEquals("6001555", MyIntentModule.ORGGID);

        // the reading page asks for a login and, back from it, refreshes JS too
        module().rnCallNaticeToReaderBook("{\"bibGid\":\"815752\",\"bibName\":\"三体\"}", "bib");
        ReaderWebActivity reader = next(ReaderWebActivity.class);
        WebView page = reader.findViewById(R.id.wv_comm_simple_content);
        // The web client is handed the reader's login URL; the login result with login=true then
        // adds a second refreshView 0 event.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://app//TianTianReader/BookDetail/Login");
        shadowOf(reader).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("login", true));
        assertEquals(2, events().size());
        assertEquals(Pair.create("refreshView", (Object) 0), events().get(1));
    }

    @Test
    public void aPreloadedRootViewIsShownAndOutlivesItsScreen() throws Exception {
        Bundle options = new Bundle();
        options.putString("orgGid", "6001555");
        // The root view is created before any screen, from a bundle holding only orgGid, under the
        // main component name.
        RnCacheViewManager.getInstance().init(options, MainActivity.MAIN_COMPONENTNAME);
        ReactRootView cached = RnCacheViewManager.getInstance().getReactRootView();
        tapReading(false);
        // The main screen is built from the intent the 阅读 tap started and taken through setup().
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, started()).setup();
        assertSame(cached, ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0));
        // The text shows the component name and the bundle's one option, 6001555.
        assertEquals("PriveMex\norgGid: 6001555", ((TextView) cached.getChildAt(0)).getText().toString());
        // Destroying the screen detaches the view, while the manager keeps the same instance.
        screen.destroy();
        assertNull(cached.getParent());
        assertSame(cached, RnCacheViewManager.getInstance().getReactRootView());
    }

    @Test
    public void jsOpensScreensAndReadsTheLogin() throws Exception {
        MainActivity home = rnHome(true);
        module().rnInvokeisLoginCallBack(js);
        // When logged in, the login callback answers orgGid, then passportGid.
        assertArrayEquals(new Object[]{"6001555", "P1001"}, answers.get(0));
        module().rnCallNativeToShelf();
        assertEquals(BookShelfActivity.class.getName(), started().getComponent().getClassName());
        // With type "read", the reader URL uses the book's gid (S1 gives ...?bib=S1), not its
        // bibGid 815752.
        module().rnCallNaticeToReaderBook("{\"gid\":\"S1\",\"bibGid\":\"815752\",\"bibName\":\"三体\"}", "read");
        Intent reading = started();
        assertEquals("http://www.bookserver.example/reader/reader.html?bib=S1", reading.getStringExtra("dstPath"));
        assertEquals("三体", reading.getStringExtra("bibName"));
        module().scanActionCallReceive();
        assertEquals(CaptureActivity.class.getName(), started().getComponent().getClassName());
        module().rnCallNativeToLogin();
        // The login screen is told to return, and the module's request code is stored in
        // UserLoginActivity's static.
        assertTrue(started().getBooleanExtra("needReturn", false));
        assertEquals(MyIntentModule.REQUEST_CODE, UserLoginActivity.INTENTREQUESTCODE);
        // The phone number becomes a CALL intent with a tel: URI.
        module().rnCallNative("01064001234");
        Intent call = started();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:01064001234", call.getDataString());
        // Going back to main finishes the RN home screen.
        module().rnCallNativeToMain();
        assertTrue(home.isFinishing());
    }

    /** A book as JS hands it over. */
    private static String book(String gid, String downloadUrl) {
        // Builds the JSON by concatenation with a fixed bibName; values are not escaped, so gid
        // and downloadUrl must hold no quotes or backslashes.
        return "{\"gid\":\"" + gid + "\",\"bibName\":\"书\",\"downloadUrl\":\"" + downloadUrl + "\"}";
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void jsShelvesDownloadsAndPauses() throws Exception {
        rnHome(true);
        // Adding 815751 answers "1" and 1.
        module().rnCallNativeToAddShelf("815751", js);
        waitFor(() -> answers.size() == 1);
        assertArrayEquals(new Object[]{"1", 1}, answers.get(0));
        // With "false", the book gets a local row, and JS receives that row's id as a string.
        module().rnCallNativeToAutoAddShelf(book("815752", "ebook/815752.epub"), "false", js);
        waitFor(() -> answers.size() == 2);
        PassportEboksheftDTO shelved = new BookDbManager(app()).findAll().get(0);
        assertEquals("815752", shelved.getBibGid());
        assertEquals(1, new BookDbManager(app()).findAllByOrg().size()); // a catalogue book ("0"), which the shelf's sync matches
        assertEquals("S3", shelved.getGid()); // the service's entry after the reader's two seeded ones
        assertEquals("" + shelved.getId(), answers.get(1)[0]);
        // RN_LOCALID is set to -1 first, so the assertion shows the call wrote the book's id.
        MyIntentModule.RN_LOCALID = -1;
        module().rnCallNativeToIsAddLocal(book("815752", "ebook/815752.epub"));
        assertEquals(shelved.getId(), MyIntentModule.RN_LOCALID);
        // With "true" and the row already present, the same id is answered.
        module().rnCallNativeToAutoAddShelf(book("815752", "ebook/815752.epub"), "true", js);
        waitFor(() -> answers.size() == 3);
        assertEquals("" + shelved.getId(), answers.get(2)[0]);

        // over mobile data JS's download asks first; the download service gets the shelved book
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The active network is mobile, connected and available; the download service is built,
        // its binder registered for bindService, and earlier started services are cleared so that
        // the next one is this download's.
        IBinder binder = Robolectric.buildService(DownloadService.class).create().get().onBind(null);
        ComponentName service = new ComponentName(app(), DownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service, binder);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // On mobile data the download asks first; confirming leads to answer "2", the bound binder
        // in AppStateUtils and a started DownloadService.
        module().rnCallNativeToAddShelfDown(book("815753", "ebook/815753.epub"), "false", "false", js);
        answerDialog("数据网路下确定下载", AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> answers.size() == 4 && AppStateUtils.mDownloadManage == binder);
        assertEquals("2", answers.get(3)[0]);
        assertEquals(service, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent());
        // The first progress event for 815753 reports 0.
        waitFor(() -> progress() != null);
        assertEquals("{\"bibGid\":\"815753\",\"progress\":0}", progress());

        // The id to pause is read from RN_LOCALID after the download call.
        int id = MyIntentModule.RN_LOCALID;
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = service;
        // ActivityManager is made to report the download service as running before the pause.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Pausing answers 暂停, and the manager then reports no task for that id.
        module().rnCallNativeToAddPouseDown("" + id, js);
        assertEquals("暂停", answers.get(4)[0]);
        assertFalse(((DownloadManager) binder).getDownTask(id));
        // An epub URL answers false, false; the same call for a .PDF URL answers false, true.
        module().isdowloadBookself(book("815753", "ebook/815753.epub"), js);
        assertArrayEquals(new Object[]{false, false}, answers.get(5));
        module().isdowloadBookself(book("815754", "ebook/815754.PDF"), js);
        assertArrayEquals(new Object[]{false, true}, answers.get(6));
    }

    /** The first progress event JS got, its fields in order. */
    private static String progress() {
        // Returns the first event named EVENT_NAME, its JSON string re-parsed into a TreeMap so
        // the keys come out sorted, which makes the comparison independent of the order the app
        // wrote them; null until such an event arrives, which the wait polls on.
        for (Pair<String, Object> event : events()) {
            if (event.first.equals(MyIntentModule.EVENT_NAME)) {
                return JSON.toJSONString(JSON.parseObject((String) event.second, TreeMap.class));
            }
        }
        return null;
    }

    @Test
    public void jsRecommendsSharesAndAsks() throws Exception {
        rnHome(true);
        // Recommending answers 荐购成功 with 1.
        module().rnCallNativeToRecommd("815754", "9787535732309", 1, js);
        waitFor(() -> answers.size() == 1);
        assertArrayEquals(new Object[]{"荐购成功", 1}, answers.get(0));

        // The first call shows the hint dialog; once it is confirmed, a second call shows no new
        // dialog, and showNum reads 2.
        module().RNInvokeOCSaveRecommendation();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        answerDialog("您可以找寻自己想看的书，并推荐图书馆购买版权。", AlertDialog.BUTTON_POSITIVE);
        module().RNInvokeOCSaveRecommendation();
        assertSame(hint, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, SPUtils.get("showNum", 1));

        // The negative button of the dialog worded by JS answers 1.
        module().showDialog("删除这本书？", js);
        answerDialog("删除这本书？", AlertDialog.BUTTON_NEGATIVE);
        assertArrayEquals(new Object[]{1}, answers.get(1));

        module().rnCallNaticeToShare("{\"gid\":\"815752\",\"bibName\":\"三体\",\"picUrl\":\"/cover/815752.jpg\"}", "read");
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does; its
        // subject is the title and its text a link built from gid, orgGid and passportGid.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("三体", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("我在田田阅读上看到这本书，推荐给你！ http://www.bookserver.example/wap/html/readingbook/bookDetail.html?bibGid=815752&org_gid=6001555&passportGid=P1001",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The lambda records the value it receives as a one-element entry, so both replies are
        // checked alike, each prefixed with 处理结果：.
        module().rnCallNativeFromPromise("你好", value -> answers.add(new Object[]{value}));
        module().rnCallNativeFromCallback("再见", js);
        assertArrayEquals(new Object[]{"处理结果：你好"}, answers.get(2));
        assertArrayEquals(new Object[]{"处理结果：再见"}, answers.get(3));
    }

    @Test
    public void notLoggedInJsGetsNoLoginButTheLoginScreen() throws Exception {
        rnHome(false);
        // When not logged in, the login callback gets no answer; a dialog asks for login instead,
        // and its positive button opens the login screen.
        module().rnInvokeisLoginCallBack(js);
        answerDialog("用户未登录，请先登录", AlertDialog.BUTTON_POSITIVE);
        assertTrue(answers.isEmpty());
        UserLoginActivity login = next(UserLoginActivity.class);
        type(login, "20170001", "wrong");
        click(login, R.id.login);
        // A failed login sends refreshView with 1 and leaves the login screen open.
        waitFor(() -> !events().isEmpty());
        assertEquals(Collections.singletonList(Pair.create("refreshView", (Object) 1)), events());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aBookWithoutDownloadAddressIsNotShelved() throws Exception {
        rnHome(false);
        // Without downloadUrl, the book is refused with 下载地址无效, and the download check answers
        // false, false.
        module().rnCallNativeToAutoAddShelf("{\"gid\":\"815751\"}", "false", js);
        assertArrayEquals(new Object[]{"下载地址无效"}, answers.get(0));
        module().isdowloadBookself("{\"gid\":\"815751\"}", js);
        assertArrayEquals(new Object[]{false, false}, answers.get(1));
    }

    /** JS says the book is on the shelf (it is, on the server) but this device has no row for it. */
    @Test
    public void aBookShelvedElsewhereIsStoredHereAndJsGetsItsLocalId() throws Exception {
        rnHome(true);
        // With "true" and no local row, a row is stored and its id is answered.
        module().rnCallNativeToAutoAddShelf(book("815751", "ebook/815751.epub"), "true", js);
        waitFor(() -> answers.size() == 1);
        PassportEboksheftDTO shelved = new BookDbManager(app()).findAll().get(0);
        assertEquals("815751", shelved.getBibGid());
        assertEquals("" + shelved.getId(), answers.get(0)[0]);
    }

    @Test
    public void aSecondRecommendationOfABookIsRefused() throws Exception {
        rnHome(true);
        module().rnCallNativeToRecommd("815751", "9787020002207", 1, js);
        waitFor(() -> answers.size() == 1);
        assertArrayEquals(new Object[]{"荐购成功", 1}, answers.get(0));
        // Recommending the same book again answers 您已荐购过该书 with 2.
        module().rnCallNativeToRecommd("815751", "9787020002207", 1, js);
        waitFor(() -> answers.size() == 2);
        assertArrayEquals(new Object[]{"您已荐购过该书", 2}, answers.get(1));
    }
}
