package com.privemex;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.privemex.base.BaseApp;
import com.privemex.main.MainBookActivity;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.service.DownloadService;
import com.privemex.stub.LibraryServer;
import com.privemex.tiantianRN.MainActivity;
import com.privemex.utils.AppStateUtils;
import com.privemex.utils.FileUtils;
import com.privemex.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: runs the app's screens under Robolectric, as the app joins them, against the
 * stand-in service; each test starts with an empty database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static LibraryServer server;

    /** Each test gets a service fresh from the seed. */
    @Before
    public void serve() throws IOException {
        server = LibraryServer.start();
    }

    @After
    public void stopServing() {
        server.stop();
    }

    /** xUtils and the uploader keep the first Application they are given, and with it that test's database. */
    @After
    public void forgetApplication() throws Exception {
        ((BaseApp) RuntimeEnvironment.getApplication()).db.close();
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null);
        Field upload = com.privemex.http.imp.UploadFileServerImp.class.getDeclaredField("updateFile");
        upload.setAccessible(true);
        upload.set(null, null);
    }

    /** Lets the main thread run what is due in the next ms milliseconds. */
    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main thread until done holds, while the service answers on its own thread. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A tap; xUtils drops a tap that comes within 300 ms (of real time) of the one before. */
    static void click(View view) {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    /** Logs in as the seeded reader through the login screen, which then opens the main tabs. */
    static MainBookActivity logIn() {
        SPUtils.put("orgGid", "6001555");
        SPUtils.put("libName", "东城区图书馆");
        UserLoginActivity login = launch(UserLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class).putExtra("needNext", true));
        type(login, "20170001", "123456");
        click(login, R.id.login);
        waitFor(login::isFinishing);
        return next(MainBookActivity.class);
    }

    static void type(Activity login, String user, String psw) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(psw);
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the app started, which must be expected; it is created and shown. */
    static <T extends Activity> T next(Class<T> expected) {
        Intent intent = started();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    static void png(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The first view of the given type in view's tree, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Runs the main thread until the latest plain toast says expected. */
    static void toast(String expected) {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && expected.equals(ShadowToast.getTextOfLatestToast().trim()));
    }

    /** The page's part: it hands a link to the screen's WebViewClient. */
    static WebView link(Activity screen, int web, String url) {
        WebView view = screen.findViewById(web);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        return view;
    }

    /** The device's network (a ConnectivityManager type), and the download service that bindService hands over. */
    static IBinder network(int type) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        AppStateUtils.mDownloadManage = null;
        IBinder binder = Robolectric.buildService(DownloadService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), binder);
        shadowOf(app).clearStartedServices();
        return binder;
    }

    /** Logs in and opens the reading screen (React Native) from the home tab's 阅读 shortcut. */
    static MainActivity readingScreen() throws InterruptedException {
        MainBookActivity main = logIn();
        Thread.sleep(300); // xUtils drops an item click within 300 ms of the login tap
        ((GridView) main.findViewById(R.id.gv_soft_top)).performItemClick(null, 1, 1);
        return next(MainActivity.class);
    }

    /**
     * The device's media store: a scan of a file keeps the file's own address, and an image of the
     * gallery (content://media/.../images/media/ID) is the file ID.jpg in the cache folder.
     */
    public static class DeviceMediaStore extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{new File(FileUtils.getRootCatchFile(), uri.getLastPathSegment() + ".jpg").getPath()});
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void mediaStore() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }
}
