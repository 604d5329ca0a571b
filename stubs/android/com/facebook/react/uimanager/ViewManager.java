package com.facebook.react.uimanager;

/** Stand-in for React Native's ViewManager: a native view type offered to JS (the app offers none). */
public abstract class ViewManager {
}
