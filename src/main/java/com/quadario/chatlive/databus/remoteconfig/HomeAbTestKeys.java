/*
 * Holds the home_ab_test remote-config key, the tab names it can carry, and the defaults map.
 * RemoteConfig registers that map with Firebase and reads it when a getter's mask asks for the
 * stored default.
 */
package com.quadario.chatlive.databus.remoteconfig;

import kotlin.collections.MapsKt;
import kotlin.TuplesKt;

import java.util.Map;

public final class HomeAbTestKeys {
    public static final String KEY_HOME_AB_TEST = "home_ab_test";
    public static final String HOME_AB_TEST_DEFAULT = "";
    public static final String HOME_AB_TEST_ENCOUNTER = "encounter";
    public static final String HOME_AB_TEST_DISCOVER = "discover";
    public static final String HOME_AB_TEST_LIVE = "live";
    public static final String HOME_AB_TEST_MESSAGE = "message";
    public static final String HOME_AB_TEST_PROFILE = "profile";
    /**
     * The map has one entry, which maps the key to the empty string, so an unset experiment reads
     * as the default tab.
     */
    private static final Map<String, String> remoteConfigDefaults = MapsKt.mapOf(TuplesKt.to(KEY_HOME_AB_TEST, HOME_AB_TEST_DEFAULT));

    public static final Map<String, String> getRemoteConfigDefaults() {
        return remoteConfigDefaults;
    }

}
