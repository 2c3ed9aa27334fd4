package com.quadario.libdd;

import java.util.HashMap;

/** Event logging used by the Me tab; events go to FirebaseStatistics. */
public class EventStatistics {

    public static void onEvent(String event) {
        FirebaseStatistics.onEvent(event);
    }

    public static void onEventWithParams(String event, HashMap<String, String> params) {
        FirebaseStatistics.onEvent(event, params);
    }
}
