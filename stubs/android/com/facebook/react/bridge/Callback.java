package com.facebook.react.bridge;

/** Stand-in for React Native's Callback: a JS function a native method answers through. */
public interface Callback {

    void invoke(Object... args);
}
