/*
 * Fixes one start-up order for each screen: the activity is handed to ActivityTaskManager, xUtils
 * injects the subclass's annotated views, and only then does startEntry run. onDestroy hands it
 * back through removeActivity before the platform teardown.
 */
package com.privemex.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.privemex.utils.ActivityTaskManager;

import org.xutils.x;

/**
 * Every screen: injects the xUtils views of the subclass, then hands over to startEntry.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTaskManager.getActivityTaskManager().addActivity(this);
        x.view().inject(this);
        // This must stay after the injection line, so subclasses can use their injected view
        // fields inside startEntry. savedInstanceState is passed on unchanged and is null on a
        // first launch.
        startEntry(savedInstanceState);
    }

    public abstract void startEntry(@Nullable Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        ActivityTaskManager.getActivityTaskManager().removeActivity(this);
        super.onDestroy();
    }
}
