package com.quadario.chatlive.biz2.constant;

import android.net.Uri;
import android.text.TextUtils;

import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

/**
 * Server addresses. The API and web hosts come from one setting: the debug/release switch
 * (StorageKey.IS_DEBUG_ENV, chosen in SettingSwitchServerActivity and read when this class loads),
 * unless a server address is set in the system property {@link #SERVER_PROPERTY} (for example
 * "http://127.0.0.1:8080"). That address then replaces the host of every URL here and of every
 * request NetWorks sends, so runs and tests talk to a local stand-in server.
 */
public final class UrlConstants {

    /** System property holding a server address that overrides the named hosts. */
    public static final String SERVER_PROPERTY = "chatlive.server";

    private static final String RELEASE_API_HOST = "https://m-api.app.example";
    private static final String DEBUG_API_HOST = "https://test-m-api.app.example";
    private static final String RELEASE_WEB_HOST = "https://m.app.example";
    private static final String DEBUG_WEB_HOST = "https://test-m.app.example";

    public static String BASE_URL_M_API_BOTHLIVE_COM;
    public static String BASE_URL_M_API;
    public static String BASE_URL_M_API_EXAMPLE;
    public static String BASE_URL;

    public static String DYNAMIC_COMMENT_LIST;
    public static String DYNAMIC_LIKED_LIST;

    public static String H5_GAME_URL;
    public static String BIG_VIP_URL;
    public static String CAR_MARKET_URL;
    public static String CAR_STORE_URL;
    public static String CONTACT_US_URL;
    public static String GUARD_URL;
    public static String MY_DATA_URL;
    public static String MY_INCOME_URL;
    public static String WHAT_NEW_URL;
    public static String INTIMACY_LEVEL_URL;
    public static String INTIMACY_QUERY_URL;
    public static String MONTHLY_PAYMENT_URL;
    public static String ACTIVITY_CENTER_URL;
    public static String FAST_PAY;
    public static String INS_URL;
    public static String VIP_INS_URL;
    public static String ANCHOR_INS_URL;

    static {
        init();
    }

    private UrlConstants() {
    }

    /** The override address from {@link #SERVER_PROPERTY}, or null when none is set. */
    public static String getServerOverride() {
        String server = System.getProperty(SERVER_PROPERTY);
        return TextUtils.isEmpty(server) ? null : trimSlash(server);
    }

    public static boolean isDebugEnv() {
        return StorageManager.getInstance().getBoolean(StorageKey.IS_DEBUG_ENV);
    }

    /** Fills every URL from the current setting. */
    public static void init() {
        String override = getServerOverride();
        boolean debug = isDebugEnv();
        String api = override != null ? override : (debug ? DEBUG_API_HOST : RELEASE_API_HOST);
        String web = override != null ? override : (debug ? DEBUG_WEB_HOST : RELEASE_WEB_HOST);

        BASE_URL_M_API_BOTHLIVE_COM = api;
        BASE_URL_M_API = api;
        BASE_URL_M_API_EXAMPLE = api;
        BASE_URL = api;

        DYNAMIC_COMMENT_LIST = api + "/dynamic/commentlist";
        DYNAMIC_LIKED_LIST = api + "/dynamic/likelist";

        H5_GAME_URL = web + "/h5/game/index.html";
        BIG_VIP_URL = web + "/h5/bigvip/index.html";
        CAR_MARKET_URL = web + "/h5/car/market.html";
        CAR_STORE_URL = web + "/h5/car/store.html";
        CONTACT_US_URL = web + "/h5/contact/index.html";
        GUARD_URL = web + "/h5/guard/index.html";
        MY_DATA_URL = web + "/h5/mydata/index.html";
        MY_INCOME_URL = web + "/h5/income/index.html";
        WHAT_NEW_URL = web + "/h5/whatsnew/index.html";
        INTIMACY_LEVEL_URL = web + "/h5/intimacy/level.html";
        INTIMACY_QUERY_URL = web + "/h5/intimacy/query.html";
        MONTHLY_PAYMENT_URL = web + "/h5/vip/monthly.html";
        ACTIVITY_CENTER_URL = web + "/h5/activity/index.html";
        FAST_PAY = web + "/h5/pay/fastpay.html";
        INS_URL = web + "/h5/vip/instructions.html";
        VIP_INS_URL = web + "/h5/vip/instructions.html";
        ANCHOR_INS_URL = web + "/h5/anchor/instructions.html";
    }

    /**
     * Points a URL at the override server when one is set, keeping its path and query; without an
     * override the URL is returned as it is.
     */
    public static String resolve(String url) {
        String override = getServerOverride();
        if (override == null || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        return override + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * Whether url points at the app's own API or web server (either setting, or the override):
     * only these get the session's common parameters, or open in the app's web page from a link.
     */
    public static boolean isOwnHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        for (String own : new String[]{BASE_URL, RELEASE_API_HOST, DEBUG_API_HOST, RELEASE_WEB_HOST, DEBUG_WEB_HOST}) {
            if (host != null && host.equalsIgnoreCase(Uri.parse(own).getHost())) {
                return true;
            }
        }
        return false;
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
