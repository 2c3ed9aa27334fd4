package com.quadario.libgift.widget.banner.listener;

/**
 * Told which page of a banner was tapped.
 */
public interface OnBannerClickListener {
    void onBannerClick(int position);
}
