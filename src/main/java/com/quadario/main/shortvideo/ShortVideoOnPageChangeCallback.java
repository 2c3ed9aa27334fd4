package com.quadario.main.shortvideo;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Page-change callback of the short-video pager that also hears when the shared player is handed
 * to a page ({@link #bindPlayer(int)}) or taken from it ({@link #unBindPlayer(int)}). Every method
 * does nothing by default.
 */
public abstract class ShortVideoOnPageChangeCallback extends ViewPager2.OnPageChangeCallback {

    /** The shared player now plays the video of the page at position. */
    public void bindPlayer(int position) {
    }

    /** The page at position gives the shared player up. */
    public void unBindPlayer(int position) {
    }
}
