/*
 * Sets up process-wide state once at application start: the screen size in pixels, xUtils, the
 * local database, then T. It also serves the React Native host, whose package list is the shared
 * mCommPackage. Other code reaches the instance through getBaseApp, which returns null until
 * onCreate has run.
 */
package com.privemex.base;

import android.app.Application;
import android.util.DisplayMetrics;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.privemex.tiantianRN.module.CommPackage;
import com.privemex.utils.T;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.Collections;
import java.util.List;

/**
 * The application: screen size, xUtils and its database, toasts, and the RN host of the RN screens.
 */
public class BaseApp extends Application implements ReactApplication {
    public static int screenWidth;
    public static int screenHeight;
    /**
     * This is static and built at class load, so the same package object the host registers is
     * also reachable from other code.
     */
    public static CommPackage mCommPackage = new CommPackage();
    private static BaseApp baseApp;
    public DbManager db;
    /**
     * getPackages returns a one-element list, so mCommPackage is the only package this host
     * registers.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(mCommPackage);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        baseApp = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // This must run before x.getDb below, because xUtils needs its initialised context to open
        // the database.
        x.Ext.init(this);
        // This opens privemex.db at schema version 1. db stays null until this line has run, so
        // anything reading it earlier gets null.
        db = x.getDb(new DbManager.DaoConfig().setDbName("privemex.db").setDbVersion(1));
        T.init(this);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public static BaseApp getBaseApp() {
        return baseApp;
    }
}
