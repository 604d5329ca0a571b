package org.geometerplus.zlibrary.core.application;

/** Stand-in for FBReader's ZLApplication: the running reader application, reachable from anywhere. */
public abstract class ZLApplication {

    private static ZLApplication ourInstance;

    protected ZLApplication() {
        ourInstance = this;
    }

    public static ZLApplication Instance() {
        return ourInstance;
    }
}
