package org.geometerplus.zlibrary.core.application;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for FBReader's ZLKeyBindings: which reader action a key (short or long press) runs. */
public class ZLKeyBindings {

    private static final Map<String, String> ourBindings = new HashMap<>();

    public void bindKey(int keyCode, boolean longPress, String actionId) {
        synchronized (ourBindings) {
            ourBindings.put(keyCode + (longPress ? ":long" : ""), actionId);
        }
    }
}
