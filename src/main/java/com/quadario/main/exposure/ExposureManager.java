package com.quadario.main.exposure;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData;

import common.VoidResult;

/**
 * State of the encounter exposure boost, shared by the encounter screen, the exposure dialog and
 * the exposure result screen: the boost multiplier (as text, "2" for 2x), whether a trial boost is
 * running, its length and remaining time (ms), the trial's end, and the result of the last boost
 * (exposures and percent). Nothing is boosted until a value is set: no trial, multiplier "1".
 */
public final class ExposureManager {

    private static final MutableLiveData<String> exposureValue = new MutableLiveData<>("1");
    private static final MutableLiveData<Long> countdown = new MutableLiveData<>(0L);
    private static final EventLiveData<VoidResult> trialEndEvent = new EventLiveData<>();
    private static long duration;
    private static boolean inTrial;
    private static int exposureCount;
    private static int exposurePercent;

    private ExposureManager() {
    }

    /** The boost multiplier as text. */
    public static MutableLiveData<String> getExposureValue() {
        return exposureValue;
    }

    /** The same multiplier, as the exposure dialog shows it. */
    public static MutableLiveData<String> getMultiplier() {
        return exposureValue;
    }

    /** Milliseconds left of the running trial. */
    public static MutableLiveData<Long> getCountdown() {
        return countdown;
    }

    /** Length of the trial in milliseconds (at least 1, as callers divide by it). */
    public static long getDuration() {
        return Math.max(duration, 1L);
    }

    public static EventLiveData<VoidResult> getTrialEndEvent() {
        return trialEndEvent;
    }

    public static boolean isInTrial() {
        return inTrial;
    }

    public static int getExposureCount() {
        return exposureCount;
    }

    public static int getExposurePercent() {
        return exposurePercent;
    }
}
