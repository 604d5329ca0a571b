/*
 * Hosts the React Native component "bookList". It passes the org and passport ids from
 * MyIntentModule together with the static TITLE and BIBGID in a bundle to
 * PreLoadReactActivityDelegate.
 */
package com.privemex.tiantianRN;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.privemex.tiantianRN.module.MyIntentModule;
import com.privemex.tiantianRN.superclass.PreLoadReactActivityDelegate;

public class BookListRNActivity extends ReactActivity {


    public static final String MAIN_COMPONENTNAME = "bookList";
    /**
     * Both default to an empty string and are read once, when the delegate is created. Set them
     * before launching the activity.
     */
    public static String TITLE = "";
    public static String BIBGID = "";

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
        PreLoadReactActivityDelegate preLoadReactActivityDelegate = new PreLoadReactActivityDelegate(this, getMainComponentName());
        Bundle bundle = new Bundle();
        bundle.putString("orgGid", MyIntentModule.ORGGID);
        bundle.putString("passportGid", MyIntentModule.PASSPORTGID);
        bundle.putString("title", TITLE);
        bundle.putString("bibGid", BIBGID);
        preLoadReactActivityDelegate.setBundle(bundle);
        return preLoadReactActivityDelegate;
    }

}
