package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import javax.annotation.Nullable;

/**
 * Stand-in for React Native's ReactRootView: the view a JS component renders into; here it shows
 * the component's name and its launch options, one "key: value" a line.
 */
public class ReactRootView extends FrameLayout {

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, @Nullable Bundle launchOptions) {
        reactInstanceManager.attachRootView(this);
        StringBuilder text = new StringBuilder(moduleName);
        if (launchOptions != null) {
            for (String key : launchOptions.keySet()) {
                text.append('\n').append(key).append(": ").append(launchOptions.get(key));
            }
        }
        TextView view = new TextView(getContext());
        view.setText(text);
        addView(view);
    }

    public void unmountReactApplication() {
        removeAllViews();
    }
}
