package com.quadario.chatlive.databus.call;

/**
 * Tells whether the user is busy for an incoming call: from startCheck (a live room opened) until
 * stopCheck (it closed).
 */
public class CallBusyChecker {

    private static final CallBusyChecker INSTANCE = new CallBusyChecker();

    private int busyScreens;

    public static CallBusyChecker getInstance() {
        return INSTANCE;
    }

    public synchronized void startCheck() {
        busyScreens++;
    }

    public synchronized void stopCheck() {
        if (busyScreens > 0) {
            busyScreens--;
        }
    }

    public synchronized boolean isBusy() {
        return busyScreens > 0;
    }
}
