package com.quadario.libdd;

import java.util.HashMap;

/** Event logging used in calls; events go to FirebaseStatistics. */
public class StatsReporter {

    public static void onEvent(String event) {
        FirebaseStatistics.onEvent(event);
    }

    public static void onEventWithParams(String event, HashMap<String, String> params) {
        FirebaseStatistics.onEvent(event, params);
    }
}
