package com.quadario.chatlive.libvideocall.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Vibrates while a call rings: a pattern of on and off times, once or repeated.
 */
public class CallHelper {
    private final Vibrator vibrator;

    public CallHelper(Activity activity) {
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** Vibrates once: on for onMs, then off for offMs. */
    public void startVibration(int onMs, int offMs) {
        startVibration(onMs, offMs, false);
    }

    public void startVibration(int onMs, int offMs, boolean repeat) {
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        long[] pattern = {0, onMs, offMs};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat ? 0 : -1));
        } else {
            vibrator.vibrate(pattern, repeat ? 0 : -1);
        }
    }

    /** Keeps vibrating: on for onMs, off for offMs, until stopped. */
    public void startPeriodic(int onMs, int offMs) {
        startVibration(onMs, offMs, true);
    }

    public void startRepeating(int onMs, int offMs, boolean repeat) {
        startVibration(onMs, offMs, repeat);
    }

    public void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public void stop() {
        stopVibration();
    }

    public void release() {
        stopVibration();
    }
}
