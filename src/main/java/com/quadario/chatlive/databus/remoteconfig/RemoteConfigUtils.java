/*
 * Picks the home tab index from the home_ab_test remote value, read through RemoteConfig.getConfig
 * with the shared defaults. Values from 0 to 4 are possible, and empty or unrecognised values give
 * 0.
 */
package com.quadario.chatlive.databus.remoteconfig;

import com.quadario.chatlive.log.AppLog;

import kotlin.jvm.JvmStatic;

public final class RemoteConfigUtils {
    private static final String TAG = "RemoteConfigUtils";
    public static final RemoteConfigUtils INSTANCE = new RemoteConfigUtils();

    @JvmStatic
    public static final int getHomeIndex() {
        // Mask 6 uses the empty-string default from HomeAbTestKeys and disallows empty results, so
        // an empty remote value returns "".
        String homeAbTest = RemoteConfig.getConfig$default(HomeAbTestKeys.KEY_HOME_AB_TEST, null, false, 6, null);
        if (homeAbTest == null) {
            homeAbTest = "";
        }
        AppLog.log(TAG, "home ab test: " + homeAbTest, new Object[0]);
        // Matching is case-sensitive: "live" gives 2, while "Live" hits default and gives 0.
        switch (homeAbTest) {
            case HomeAbTestKeys.HOME_AB_TEST_DISCOVER:
                return 1;
            case HomeAbTestKeys.HOME_AB_TEST_LIVE:
                return 2;
            case HomeAbTestKeys.HOME_AB_TEST_MESSAGE:
                return 3;
            case HomeAbTestKeys.HOME_AB_TEST_PROFILE:
                return 4;
            case HomeAbTestKeys.HOME_AB_TEST_DEFAULT:
            case HomeAbTestKeys.HOME_AB_TEST_ENCOUNTER:
            default:
                return 0;
        }
    }

    private RemoteConfigUtils() {
        super();
    }
}
