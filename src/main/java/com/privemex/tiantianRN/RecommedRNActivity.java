/*
 * Hosts the React Native component "Recommand". It passes the org and passport ids from
 * MyIntentModule in a bundle to PreLoadReactActivityDelegate.
 */
package com.privemex.tiantianRN;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.privemex.tiantianRN.module.MyIntentModule;
import com.privemex.tiantianRN.superclass.PreLoadReactActivityDelegate;

public class RecommedRNActivity extends ReactActivity {


    public static final String MAIN_COMPONENTNAME = "Recommand";

    @Override
    protected String getMainComponentName() {
        return MAIN_COMPONENTNAME;
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {

        // The ids are read from MyIntentModule when the delegate is created.
        PreLoadReactActivityDelegate preLoadReactActivityDelegate = new PreLoadReactActivityDelegate(this, getMainComponentName());
        Bundle bundle = new Bundle();
        bundle.putString("orgGid", MyIntentModule.ORGGID);
        bundle.putString("passportGid", MyIntentModule.PASSPORTGID);
        preLoadReactActivityDelegate.setBundle(bundle);
        return preLoadReactActivityDelegate;
    }
}
