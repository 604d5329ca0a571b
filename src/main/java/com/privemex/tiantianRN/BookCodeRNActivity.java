/*
 * Hosts the React Native component "codeSearch". It puts the org and passport ids from
 * MyIntentModule and the static ISBN into a bundle for PreLoadReactActivityDelegate.
 */
package com.privemex.tiantianRN;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.privemex.tiantianRN.module.MyIntentModule;
import com.privemex.tiantianRN.superclass.PreLoadReactActivityDelegate;

public class BookCodeRNActivity extends ReactActivity {


    public static final String MAIN_COMPONENTNAME = "codeSearch";
    /**
     * These statics are read only when the delegate is created, so ISBN must be set before the
     * activity launches. TITLE is never added to the bundle.
     */
    public static String TITLE = "";
    public static String ISBN = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getMainComponentName() {
        return MAIN_COMPONENTNAME;
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // The main component name passed here must match the name registered on the JavaScript
        // side.
        PreLoadReactActivityDelegate preLoadReactActivityDelegate = new PreLoadReactActivityDelegate(this, getMainComponentName());
        Bundle bundle = new Bundle();
        bundle.putString("orgGid", MyIntentModule.ORGGID);
        bundle.putString("passportGid",MyIntentModule.PASSPORTGID);
        bundle.putString("isbn", ISBN);

        preLoadReactActivityDelegate.setBundle(bundle);
        return preLoadReactActivityDelegate;
    }

}
