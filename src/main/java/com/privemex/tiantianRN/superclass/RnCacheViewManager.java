/*
 * Holds one process-wide ReactRootView that is started ahead of time so screens can show it
 * without loading the app again. init records the module name, launch options and host, then
 * starts the view once; later init calls do not restart it until relese clears everything. Callers
 * take the view with getReactRootView, detach it with removeParent, or park it in a layout at 1x1
 * size with loadRootView. All state lives in the lazily created singleton, and relese drops that
 * instance so the next getInstance builds a fresh one.
 */
package com.privemex.tiantianRN.superclass;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.privemex.base.BaseApp;

public class RnCacheViewManager {

        private ReactRootView mReactRootView;

        private String mModuleName;

        private Bundle mLaunchOptions;

        private ReactNativeHost mReactNativeHost;

        /**
         * Set only after startReactApplication returns. getReactRootView hides the view while this
         * is false.
         */
        private boolean isLoadComplete;

        private RnCacheViewManager() {

        }

        /**
         * Being volatile, together with the double check in getInstance, means threads see a fully
         * built instance. relese resets it to null.
         */
        private static volatile RnCacheViewManager instance;

        public static RnCacheViewManager getInstance() {
            if (instance == null) {
                synchronized (RnCacheViewManager.class) {
                    if (instance == null) {
                        instance = new RnCacheViewManager();
                    }
                }
            }
            return instance;
        }

        public void init(Bundle mLaunchOptions, String compontname) {
            // Uses the host supplied by BaseApp.
            this.init(mLaunchOptions, compontname, BaseApp.getBaseApp().getReactNativeHost());
        }

        public void init(Bundle mLaunchOptions, String compontname, ReactNativeHost mReactNativeHost) {
            // The fields are overwritten even when the view is already loaded, but then they have
            // no effect until relese and another init.
            this.mLaunchOptions = mLaunchOptions;
            this.mModuleName = compontname;
            this.mReactNativeHost = mReactNativeHost;
            if (!isLoadComplete) {
                prepareLoadApp();
            }
        }


        private void prepareLoadApp() {
            isLoadComplete = false;
            mReactRootView = new ReactRootView(BaseApp.getBaseApp().getApplicationContext());
            mReactRootView.startReactApplication(mReactNativeHost.getReactInstanceManager(), mModuleName, mLaunchOptions);
            isLoadComplete = true;
        }


        public ReactRootView getReactRootView() {
            // Returns null until prepareLoadApp has completed.
            if (!isLoadComplete) {
                return null;
            }
            return mReactRootView;
        }


        public void removeParent() {
            try {
                // Before loading finishes, getReactRootView is null. The resulting exception is
                // caught and printed, so the call then does nothing.
                ViewParent viewGroup = getReactRootView().getParent();
                if (viewGroup != null)
                    ((ViewGroup) viewGroup).removeView(getReactRootView());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Unmounts the React app, clears every field and drops the singleton. The next getInstance
         * returns a new, unloaded manager that needs init again.
         */
        public void relese() {
            mReactNativeHost = null;
            mModuleName = null;
            mLaunchOptions = null;
            if (mReactRootView != null) {
                mReactRootView.unmountReactApplication();
            }
            mReactRootView = null;
            instance = null;
            if (isLoadComplete)
                isLoadComplete = false;
        }


        /**
         * Does nothing when the group is null or no loaded view exists yet.
         */
        public static void loadRootView(ViewGroup viewGroup) {
            if (viewGroup != null) {
                ReactRootView reactRootView = RnCacheViewManager.getInstance().getReactRootView();
                if (reactRootView != null) {
                    // 以1x1大小挂载，仅用于预加载
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(1, 1);
                    // The view is detached first because it can have only one parent.
                    RnCacheViewManager.getInstance().removeParent();
                    viewGroup.addView(reactRootView, params);
                }
            }
        }

}
