package com.youth.banner.listener;

/** Stand-in for the Banner library's OnBannerListener: a tap on a slide. */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
