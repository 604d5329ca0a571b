package com.privemex.view.pullableview.view;

/**
 * What PullToRefreshLayout asks its content: may a drag start pulling the header down or the footer up now.
 */
public interface Pullable {

    boolean canPullDown();

    boolean canPullUp();
}
