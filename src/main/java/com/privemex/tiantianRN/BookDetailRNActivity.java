/*
 * Hosts the React Native component "bookdetail". It passes the static BIBGID and the org and
 * passport ids from MyIntentModule in a bundle to PreLoadReactActivityDelegate.
 */
package com.privemex.tiantianRN;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.privemex.tiantianRN.module.MyIntentModule;
import com.privemex.tiantianRN.superclass.PreLoadReactActivityDelegate;

public class BookDetailRNActivity extends ReactActivity {


    /**
     * Null unless set before launch, and it is put into the bundle as is, null included.
     */
    public static String BIBGID;
    public static final String MAIN_COMPONENTNAME = "bookdetail";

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
        // The bundle is built when the delegate is created, so a later change to BIBGID doesn't
        // reach an activity that already exists.
        bundle.putString("bibGid", BIBGID);
        bundle.putString("orgGid", MyIntentModule.ORGGID);
        bundle.putString("passportGid", MyIntentModule.PASSPORTGID);
        preLoadReactActivityDelegate.setBundle(bundle);
        return preLoadReactActivityDelegate;
    }

}
