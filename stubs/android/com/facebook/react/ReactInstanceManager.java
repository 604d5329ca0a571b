package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's ReactInstanceManager: when the first root view starts, it makes the
 * ReactApplicationContext and the native modules of every package, which JS then calls; the
 * activity showing a root view is the context's current activity.
 */
public class ReactInstanceManager {

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final List<NativeModule> mNativeModules = new ArrayList<>();
    private ReactApplicationContext mContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    void attachRootView(ReactRootView rootView) {
        if (mContext == null) {
            mContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : mPackages) {
                mNativeModules.addAll(reactPackage.createNativeModules(mContext));
            }
        }
        if (rootView.getContext() instanceof Activity) {
            mContext.setCurrentActivity((Activity) rootView.getContext());
        }
    }

    void onHostDestroy(Activity activity) {
        if (mContext != null && mContext.getCurrentActivity() == activity) {
            mContext.setCurrentActivity(null);
        }
    }
}
