package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import javax.annotation.Nullable;

/**
 * Stand-in for React Native's ReactApplicationContext: the application context as the native
 * modules see it, with the activity currently showing React and the event emitter towards JS.
 */
public class ReactApplicationContext extends ContextWrapper {

    private final DeviceEventManagerModule.EventLog mEventEmitter = new DeviceEventManagerModule.EventLog();
    private volatile Activity mCurrentActivity;

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    @Nullable
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(@Nullable Activity activity) {
        mCurrentActivity = activity;
    }

    /** The only JS module here is the device event emitter. */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mEventEmitter);
    }
}
