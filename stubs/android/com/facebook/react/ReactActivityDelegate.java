package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import javax.annotation.Nullable;

/**
 * Stand-in for React Native's ReactActivityDelegate: starts the JS component of its activity in a
 * ReactRootView, with the launch options, on the application's ReactInstanceManager.
 */
public class ReactActivityDelegate {

    private final Activity mActivity;
    final String mMainComponentName;
    private ReactInstanceManager mReactInstanceManager;

    public ReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    public ReactActivityDelegate(FragmentActivity fragmentActivity, @Nullable String mainComponentName) {
        this((Activity) fragmentActivity, mainComponentName);
    }

    @Nullable
    protected Bundle getLaunchOptions() {
        return null;
    }

    protected void loadApp(String appKey) {
        mReactInstanceManager = ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getReactInstanceManager();
        ReactRootView rootView = new ReactRootView(mActivity);
        rootView.startReactApplication(mReactInstanceManager, appKey, getLaunchOptions());
        mActivity.setContentView(rootView);
    }

    /**
     * Only destruction reaches the instance manager; React Native's delegate also passes resume,
     * pause and back presses on to it.
     */
    protected void onDestroy() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(mActivity);
        }
    }
}
