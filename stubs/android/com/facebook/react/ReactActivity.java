package com.facebook.react;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for React Native's ReactActivity (the engine needs native libraries and AndroidX): an
 * activity that builds its delegate at construction and lets it show the JS component.
 */
public abstract class ReactActivity extends FragmentActivity {

    private final ReactActivityDelegate mDelegate;

    protected ReactActivity() {
        mDelegate = createReactActivityDelegate();
    }

    protected abstract String getMainComponentName();

    protected abstract ReactActivityDelegate createReactActivityDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.loadApp(mDelegate.mMainComponentName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }
}
