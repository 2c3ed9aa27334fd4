package com.quadario.chatlive.util;

import android.os.SystemClock;

/**
 * Drops taps that follow the last accepted one too closely.
 */
public final class ClickThrottle {

    private static final long DEFAULT_INTERVAL_MS = 500;
    private static long lastClickTime;

    private ClickThrottle() {
    }

    public static boolean canClick() {
        return canClick(DEFAULT_INTERVAL_MS);
    }

    /** True, and the tap is recorded, when intervalMs has passed since the last accepted tap. */
    public static synchronized boolean canClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (now >= lastClickTime && now - lastClickTime < intervalMs) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
