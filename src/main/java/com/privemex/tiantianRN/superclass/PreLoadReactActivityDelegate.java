/*
 * Lets a React Native activity reuse a root view that RnCacheViewManager has already started,
 * instead of building a new one. When loadApp finds a loaded cached view, it detaches the view
 * from any earlier parent and makes it the activity's content. Otherwise the base delegate loads
 * the app as usual. onDestroy follows the same choice and only detaches a cached view.
 * getLaunchOptions returns whatever setBundle stored last, or null if it was never called.
 */
package com.privemex.tiantianRN.superclass;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;

import javax.annotation.Nullable;

public class PreLoadReactActivityDelegate extends ReactActivityDelegate {


        /**
         * Holds the cached view taken in loadApp. It stays null when the base delegate loaded the
         * app, and that decides which path onDestroy takes.
         */
        private ReactRootView mReactRootView;

        private Activity mActivity;

        private Bundle bundles;

        public PreLoadReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
            super(activity, mainComponentName);
            mActivity = activity;
        }

        public PreLoadReactActivityDelegate(FragmentActivity  activity, @Nullable String mainComponentName) {
            super(activity, mainComponentName);
            mActivity = activity;
        }

        @Nullable
        @Override
        protected Bundle getLaunchOptions() {
            return bundles;
        }

        public void setBundle(Bundle bundle) {
            this.bundles = bundle;
        }


        @Override
        protected void loadApp(String appKey) {
            // This is null while the manager has not finished loading, which sends control to the
            // base delegate.
            mReactRootView =  RnCacheViewManager.getInstance().getReactRootView();
            if (mReactRootView != null && mActivity != null) {
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mReactRootView.setLayoutParams(params);
                // A view can have only one parent, so it is detached from wherever loadRootView or
                // an earlier activity placed it before setContentView.
                RnCacheViewManager.getInstance().removeParent();
                mActivity.setContentView(mReactRootView);
            } else {
                super.loadApp(appKey);
            }

        }


        @Override
        protected void onDestroy() {
            // With a cached view, the view is only detached, so it stays alive for later use. The
            // base onDestroy runs only when no cached view was used.
            if (mReactRootView != null && mActivity != null) {
                RnCacheViewManager.getInstance().removeParent();
            } else {
                super.onDestroy();
            }

        }
}
