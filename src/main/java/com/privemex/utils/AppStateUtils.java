package com.privemex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.privemex.base.BaseApp;
import com.privemex.http.download.DownloadManager;

/**
 * App-wide state: network type, running services, the bound download service, the installed version.
 */
public class AppStateUtils {

    /** The download service's binder, once bound. */
    public static DownloadManager mDownloadManage;
    public static ServiceConnection conn;
    /** True while a newer version is being offered or downloaded. */
    public static boolean updateApp;

    /**
     * 0 no network, 1 mobile data, 2 wifi (or any other connection).
     */
    public static int getNetType() {
        ConnectivityManager cm = (ConnectivityManager) BaseApp.getBaseApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
    }

    public static boolean isServiceRunning(String className) {
        ActivityManager am = (ActivityManager) BaseApp.getBaseApp().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    private static PackageInfo packageInfo() {
        BaseApp app = BaseApp.getBaseApp();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
