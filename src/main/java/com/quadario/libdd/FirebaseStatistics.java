/*
 * Sends analytics events to Firebase Analytics with a shared set of common parameters. init stores
 * the Application and replaces the common parameters, and the FirebaseAnalytics object is then
 * created lazily on first use through FirebaseAnalyticsInitializer. Every onEvent overload and
 * alias builds a Bundle and funnels into onEventBundle. That method merges in the common
 * parameters and an optional screen name, logs the event, and in debug or qa-channel builds posts
 * a readable copy to DataBus. init must come before any event or user call.
 */
package com.quadario.libdd;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.log.LogUtil;
import kotlin.text.StringsKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.JvmStatic;

import java.util.LinkedHashMap;
import java.util.Map;
import com.quadario.chatlive.util.AppInfoUtil;

public final class FirebaseStatistics {

    private static Application appContext;
    /**
     * Parameters added to every event; LinkedHashMap keeps them in insertion order when they are
     * copied into each Bundle.
     */
    private static Map<String, String> commonParams = new LinkedHashMap<>();

    public static final FirebaseStatistics INSTANCE = new FirebaseStatistics();


    private FirebaseStatistics() {

    }

    /**
     * Built on the first getFirebaseAnalytics call rather than at class load, so appContext has to
     * be set by then or the initializer throws.
     */
    private static final Lazy firebaseAnalyticsLazy = LazyKt.lazy(FirebaseAnalyticsInitializer.INSTANCE);

    public static final FirebaseAnalytics getFirebaseAnalytics() {
        return (FirebaseAnalytics) firebaseAnalyticsLazy.getValue();
    }

    public static final void setAppContext(FirebaseStatistics instance, Application context) {
        appContext = context;
    }

    public static final Application getAppContext(FirebaseStatistics instance) {
        return appContext;
    }

    @JvmStatic
    public static final void init(Application context, Map<String, String> param) {
        setAppContext(INSTANCE, context);
        // Clearing first makes init a full replacement: keys from an earlier init or
        // addCommonParam do not survive.
        commonParams.clear();
        commonParams.putAll(param);
    }

    @JvmStatic
    public static final void addCommonParam(Map<String, String> param) {
        // Merges without clearing; a key already present takes the new value.
        commonParams.putAll(param);
    }

    @JvmStatic
    public static final void onEvent(String event) {
        // The String cast selects the screen-name overload, so the event goes out with only the
        // common parameters.
        onEvent(event, (String) null);
    }

    /**
     * 跟onEvent的区别是会上传界面screen数据上去
     */
    @JvmStatic
    public static final void onEvent(String event, String screenName) {
        LogUtil.log("FirebaseStatistics", event, new Object[0]);
        onEventBundle(event, screenName, null);
    }

    @JvmStatic
    public static final void onEvent(String event, Pair<String, String> pairParam) {
        LogUtil.log("FirebaseStatistics", event, new Object[0]);
        Bundle bundle = new Bundle();
        // pairParam must be non-null; its first and second become a single Bundle entry.
        String key = pairParam.first;
        String value = pairParam.second;
        bundle.putString(key, value);
        onEventBundle(event, null, bundle);
    }

    @JvmStatic
    public static final void onEvent(String event, String screenName, Map<String, String> params) {
        LogUtil.log("FirebaseStatistics", event, new Object[0]);
        Bundle bundle = new Bundle();
        // With null params the event still carries the common parameters and the screen name.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
                LogUtil.log("FirebaseStatistics", event + ":" + entry.getKey() + ":" + entry.getValue(), new Object[0]);
            }
        }
        onEventBundle(event, screenName, bundle);
    }

    @JvmStatic
    public static final void onEvent(String event, Map<String, String> params) {
        onEvent(event, null, params);
    }

    // Other names the callers use for the same events.
    public static void logEvent(String event) { onEvent(event); }
    public static void logEvent(String event, Map<String, String> params) { onEvent(event, params); }
    public static void logEvent(String event, Pair<String, String> pairParam) { onEvent(event, pairParam); }
    public static void logEventWithParams(String event, Pair<String, String> pairParam) { onEvent(event, pairParam); }
    public static void logEventWithParams(String event, String screenName, Map<String, String> params) { onEvent(event, screenName, params); }
    public static void onEventMap(String event, String screenName, Map<String, String> params) { onEvent(event, screenName, params); }
    public static void onEventPair(String event, Pair<String, String> pairParam) { onEvent(event, pairParam); }
    public static void onEventWithParams(String event, Map<String, String> params) { onEvent(event, params); }

    @JvmStatic
    public static final void onEventBundle(String event, String screenName, Bundle bundle) {
        Bundle bundleParams = bundle;
        // A null bundle, as passed by onEvent(event, screenName), is replaced by an empty one so
        // the common parameters still have a place to go.
        if (bundle == null) {
            bundleParams = new Bundle();
        }

        // Failures here, including the initializer's exception when init never ran, are printed
        // and swallowed, so a tracking call does not throw to its caller.
        try {
            // Common parameters are written after the caller's entries, so they win on a clash:
            // caller channel:a with common channel:b is sent as channel:b.
            for (Map.Entry<String, String> item : commonParams.entrySet()) {
                bundleParams.putString(item.getKey(), item.getValue());
            }

            // Null or empty screen names are skipped; a non-empty one is written last and replaces
            // any common parameter named screen_name.
            if (!TextUtils.isEmpty(screenName)) {
                bundleParams.putString("screen_name", screenName);
            }

            getFirebaseAnalytics().logEvent(event, bundleParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Event details are only shown in debug builds or on qa channels
        if (LogUtil.isDebug() || StringsKt.contains(AppInfoUtil.getChannel(), "qa", false)) {
            // The debug text lists every key in the bundle, so event login with the single entry
            // uid:7 reads login=>uid:7, with a trailing comma. It is built even when logEvent
            // above failed.
            String msg = event + "=>";
            for (String key : bundleParams.keySet()) {
                msg = msg + key + ":" + bundleParams.get(key) + ",";
            }
            DataBus.getInstance().postDebugMessage(msg);
        }
    }

    @JvmStatic
    public static final void setUserId(String userId) {
        // Unlike onEventBundle, these calls have no try block, so calling them before init lets
        // the initializer's exception reach the caller.
        getFirebaseAnalytics().setUserId(userId);
    }

    @JvmStatic
    public static final void setUserProperty(String key, String value) {
        getFirebaseAnalytics().setUserProperty(key, value);
    }
}
