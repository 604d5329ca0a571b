package com.privemex.tiantianRN.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's package for the RN screens: gives them MyIntentModule, and keeps it for native calls
 * into JS.
 */
public class CommPackage implements ReactPackage {
    public MyIntentModule mModule;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        mModule = new MyIntentModule(reactContext);
        List<NativeModule> modules = new ArrayList<>();
        modules.add(mModule);
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
