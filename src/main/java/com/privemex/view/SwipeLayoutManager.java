/*
 * Process-wide holder of the single open SwipeLayout, so other rows can close it or refuse to
 * swipe while it is open. It keeps only a weak reference, so a layout that has been discarded
 * reads as none open.
 */
package com.privemex.view;

import java.lang.ref.WeakReference;

/**
 * 管理当前打开的SwipeLayout
 */
public class SwipeLayoutManager {
    private static SwipeLayoutManager manager =  new SwipeLayoutManager();
    private SwipeLayoutManager(){};

    public static SwipeLayoutManager getInstance() {
        return manager;
    }

    private WeakReference<SwipeLayout> layout;

    private SwipeLayout currentLayout() {
        return layout == null ? null : layout.get();
    }

    /**
     * 存放当前SwipeLayout
     *
     * @param layout
     */
    public void setLayout(SwipeLayout layout) {
        this.layout = layout == null ? null : new WeakReference<SwipeLayout>(layout);
    }

    /**
     * 清除当前SwipeLayout
     */
    public void clearCurrentLayout() {
        layout = null;
    }

    /**
     * 关闭当前SwipeLayout
     */
    public void closeCurrentLayout() {
        SwipeLayout current = currentLayout();
        if (current != null) {
            current.close();
        }
    }

    /**
     * 判断是否能侧滑
     *
     * @param swipeLayout
     * @return
     */
    public boolean isShouldSwipe(SwipeLayout swipeLayout) {
        SwipeLayout current = currentLayout();
        // True when nothing is open or when the open layout is the one asking; any other row must
        // close it first.
        return current == null || current == swipeLayout;
    }
}
