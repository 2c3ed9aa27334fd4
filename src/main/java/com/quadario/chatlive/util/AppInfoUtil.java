package com.quadario.chatlive.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What this build of the app is: its channel, product, scheme, the ids it uses with outside
 * services and the addresses of its web pages. One build is configured here: the official Google
 * Play app.
 */
public final class AppInfoUtil {

    /** Channel the build is published on. */
    private static final String CHANNEL = "google";
    /** The product this build is. */
    private static final String PRODUCT_KEY = "quadario";
    /** Product of the matchmaking edition. */
    private static final String PRODUCT_XIANGQIN = "xiangqin";
    /** Channel of the build downloaded from the official site. */
    private static final String CHANNEL_OFFICIAL_SITE = "guanwang";
    private static final String CHANNEL_HUAWEI = "huawei";
    /** Scheme of the app's deep links. */
    private static final String SCHEMA = "quadario";
    private static final String WEB_BASE = "http://app.example";

    public static final AppConfig appConfig = new AppConfig();
    public static final ManifestReader manifestReader = new ManifestReader();

    private AppInfoUtil() {
    }

    /** Ids of the app with the WeChat platform. */
    public static final class AppConfig {
        public String getAppId() {
            return "";
        }

        public String getAppSecret() {
            return "";
        }
    }

    /** Addresses of the app's web pages. */
    public static final class ManifestReader {
        public String getVipAgreementUrl() {
            return WEB_BASE + "/agreement/vip.html";
        }

        public String getPrivacyPolicyUrl() {
            return WEB_BASE + "/agreement/privacy.html";
        }

        public String getSlotPlayExplainUrl() {
            return WEB_BASE + "/slot/explain.html";
        }
    }

    public static String getChannel() {
        return CHANNEL;
    }

    public static String getProductKey() {
        return PRODUCT_KEY;
    }

    public static String getSchema() {
        return SCHEMA;
    }

    /** App id of the video call service. */
    public static String getAgoraAppId() {
        return "";
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The matchmaking edition. */
    public static boolean isXiangqin() {
        return PRODUCT_XIANGQIN.equals(PRODUCT_KEY);
    }

    public static boolean isGuanwang() {
        return CHANNEL_OFFICIAL_SITE.equals(CHANNEL);
    }

    public static boolean isHuawei() {
        return CHANNEL_HUAWEI.equals(CHANNEL);
    }

    /** Whether sharing posts is offered in this build. */
    public static boolean isAllowed() {
        return false;
    }

    public static boolean supportsVoiceCall() {
        return true;
    }

    public static boolean supportsVideoCall() {
        return true;
    }
}
