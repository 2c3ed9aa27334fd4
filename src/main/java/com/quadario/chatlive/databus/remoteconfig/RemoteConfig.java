/*
 * Wraps Firebase Remote Config for the app. The first getter call, or the first call to
 * doInitFirebaseRemoteConfig, starts one fetch. That fetch applies a one-hour minimum fetch
 * interval and the HomeAbTestKeys defaults, then calls fetchAndActivate. Typed getters read
 * Firebase only once firebaseReady is set, and fall back to a default otherwise. The long, double
 * and string getters also fall back when the value is zero or empty and that is not allowed. The
 * $default methods and short overloads use mask bits to choose whether the caller's default or the
 * shared defaults map is used, and whether zero or empty is allowed.
 */
package com.quadario.chatlive.databus.remoteconfig;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.quadario.chatlive.log.AppLog;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.JvmStatic;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RemoteConfig {
    private static final String TAG = "RemoteConfig";
    /**
     * Minimum fetch interval in seconds, so Firebase serves its cached values instead of
     * contacting the server again within an hour.
     */
    private static final long FIREBASE_REMOTE_CFG_EXPIRES_SEC = 3600;
    /**
     * Set on the first doInitFirebaseRemoteConfig call and never cleared here, so only one fetch
     * is ever started per process.
     */
    private static final AtomicBoolean fetchingRemoteConfig = new AtomicBoolean();
    /**
     * Set inside fetchRemoteConfig before fetchAndActivate completes, so getters may read Firebase
     * defaults or older cached values until activation finishes.
     */
    private static final AtomicBoolean firebaseReady = new AtomicBoolean();
    private static AtomicBoolean firebaseReadyReport = new AtomicBoolean();
    public static final com.quadario.chatlive.databus.remoteconfig.RemoteConfig INSTANCE = new RemoteConfig();

    /**
     * Replaces the shared flag object itself, not its value, so anyone still holding the previous
     * reference won't see later changes.
     */
    public final void setFirebaseReadyReport(AtomicBoolean readyReport) {
        firebaseReadyReport = readyReport;
    }

    public final AtomicBoolean getFirebaseReadyReport() {
        return firebaseReadyReport;
    }

    /**
     * Bit 2 of mask replaces defaultValue with the map entry for key (null if the key is absent).
     * Bit 4 forces the allowed flag to false. Mask 6 applies both.
     */
    public static double getDoubleConfig$default(java.lang.String key, java.lang.Double defaultValue, boolean zeroAllowed, int mask, java.lang.Object marker) {
        // Example: mask 6 with key home_ab_test looks up the map entry, not the caller's value,
        // and passes false for zeroAllowed.
        return getDoubleConfig(key, (mask & 2) != 0 ? (Double) (Object) HomeAbTestKeys.getRemoteConfigDefaults().get(key) : defaultValue,
                (mask & 4) != 0 ? false : zeroAllowed);
    }

    public static java.lang.String getConfig$default(java.lang.String key, java.lang.String defaultValue, boolean emptyAllowed, int mask, java.lang.Object marker) {
        return getConfig(key, (mask & 2) != 0 ? HomeAbTestKeys.getRemoteConfigDefaults().get(key) : defaultValue,
                (mask & 4) != 0 ? false : emptyAllowed);
    }

    public static long getLongConfig$default(java.lang.String key, java.lang.Long defaultValue, boolean zeroAllowed, int mask, java.lang.Object marker) {
        return getLongConfig(key, (mask & 2) != 0 ? (Long) (Object) HomeAbTestKeys.getRemoteConfigDefaults().get(key) : defaultValue,
                (mask & 4) != 0 ? false : zeroAllowed);
    }

    /**
     * Has no allowed flag, so only bit 2 matters; with it set, a key missing from the map yields
     * null, which getBooleanConfig turns into false.
     */
    public static boolean getBooleanConfig$default(java.lang.String key, java.lang.Boolean defaultValue, int mask, java.lang.Object marker) {
        return getBooleanConfig(key, (mask & 2) != 0 ? (Boolean) (Object) HomeAbTestKeys.getRemoteConfigDefaults().get(key) : defaultValue);
    }

    /**
     * Returns the flag as read before triggering init, so the very first call returns false even
     * though it starts the fetch and sets the flag.
     */
    public static boolean isFirebaseReady() {
        boolean ready = firebaseReady.get();
        if (!ready) {
            doInitFirebaseRemoteConfig$default(null, 1, null);
        }
        return ready;
    }

    // Empty holder for the annotations of isFirebaseReady
    @JvmStatic
    public static void isFirebaseReady$annotations() {
    }

    /**
     * Bit 1 drops the callback, which is how initFirebaseRemoteConfig and isFirebaseReady start a
     * fetch with nothing to run afterwards.
     */
    public static void doInitFirebaseRemoteConfig$default(java.lang.Runnable onConfigFetched, int mask, java.lang.Object marker) {
        doInitFirebaseRemoteConfig((mask & 1) != 0 ? null : onConfigFetched);
    }

    /**
     *更新远程服务端参数 @onConfigFetched 更新参数结束后之前被回调
     */
    @JvmStatic
    public static final void doInitFirebaseRemoteConfig(Runnable onConfigFetched) {
        try {
            // getAndSet makes the check and claim atomic, so concurrent first callers can't both
            // fetch; a callback passed to any later call is never run.
            if (!fetchingRemoteConfig.getAndSet(true)) {
                INSTANCE.fetchRemoteConfig(onConfigFetched);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Settings and defaults are applied before the fetch so that values read before activation
     * come from the HomeAbTestKeys map.
     */
    private synchronized void fetchRemoteConfig(Runnable onConfigFetched) {
        com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = com.google.firebase.remoteconfig.ktx.RemoteConfigKt.getRemoteConfig(com.google.firebase.ktx.Firebase.INSTANCE);
        remoteConfig.setConfigSettingsAsync(com.google.firebase.remoteconfig.ktx.RemoteConfigKt.remoteConfigSettings(FetchSettingsInitializer.INSTANCE));
        remoteConfig.setDefaultsAsync((Map<String, Object>) (Map) HomeAbTestKeys.getRemoteConfigDefaults());
        firebaseReady.set(true);
        remoteConfig.fetchAndActivate().addOnCompleteListener(new FetchCompleteListener(onConfigFetched));
    }

    @JvmStatic
    public static final boolean getBooleanConfig(java.lang.String key, java.lang.Boolean defaultValue) {
        boolean ready = isFirebaseReady();
        if (ready) {
            com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = com.google.firebase.remoteconfig.ktx.RemoteConfigKt.getRemoteConfig(com.google.firebase.ktx.Firebase.INSTANCE);
            String value = remoteConfig.getString(key);
            // An empty string means Firebase has neither a remote value nor a default, so the
            // caller's default is used instead.
            if (value.length() > 0) {
                // A non-empty value is returned as-is without falling back: "1" gives true, and
                // "0" gives false even when defaultValue is true.
                return remoteConfig.getBoolean(key) || "1".equals(value);
            }
        }
        return defaultValue != null ? defaultValue.booleanValue() : false;
    }

    @JvmStatic
    public static final long getLongConfig(java.lang.String key, java.lang.Long defaultValue, boolean zeroAllowed) {
        long defVal;
        if (defaultValue != null) {
            defVal = defaultValue;
        } else {
            defVal = 0L;
        }
        long value;
        if (isFirebaseReady()) {
            value = com.google.firebase.remoteconfig.ktx.RemoteConfigKt.getRemoteConfig(com.google.firebase.ktx.Firebase.INSTANCE).getLong(key);
        } else {
            value = defVal;
        }
        // Example: default 5 with zeroAllowed false and a remote value of 0 returns 5; with
        // zeroAllowed true it returns 0.
        return zeroAllowed || value != 0L ? value : defVal;
    }

    @JvmStatic
    public static final double getDoubleConfig(java.lang.String key, java.lang.Double defaultValue, boolean zeroAllowed) {
        double defVal;
        if (defaultValue != null) {
            defVal = defaultValue;
        } else {
            defVal = 0.0;
        }
        double value;
        if (isFirebaseReady()) {
            value = com.google.firebase.remoteconfig.ktx.RemoteConfigKt.getRemoteConfig(com.google.firebase.ktx.Firebase.INSTANCE).getDouble(key);
        } else {
            value = defVal;
        }
        // Same rule as getLongConfig: a remote 0.0 is replaced by defVal unless zeroAllowed is
        // true.
        return zeroAllowed || value != 0.0 ? value : defVal;
    }

    @JvmStatic
    public static final java.lang.String getConfig(java.lang.String key, java.lang.String defaultValue, boolean emptyAllowed) {
        if (defaultValue == null) {
            defaultValue = "";
        }
        String value;
        if (isFirebaseReady()) {
            value = com.google.firebase.remoteconfig.ktx.RemoteConfigKt.getRemoteConfig(com.google.firebase.ktx.Firebase.INSTANCE).getString(key);
        } else {
            value = defaultValue;
        }
        // Example: remote "" with default "x" returns "x" unless emptyAllowed is true, in which
        // case it returns "".
        return emptyAllowed || !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    private RemoteConfig() {
        super();
    }

    @JvmStatic
    public static final void initFirebaseRemoteConfig() {
        // Starts the fetch without a completion callback; calls after the first do nothing.
        doInitFirebaseRemoteConfig$default(null, 1, null);
    }

    @JvmStatic
    public static final boolean getBooleanConfig(java.lang.String key) {
        // Mask 2 takes the default from the shared map, so keys other than home_ab_test default to
        // false.
        return getBooleanConfig$default(key, null, 2, null);
    }

    @JvmStatic
    public static final long getLongConfig(java.lang.String key) {
        // Mask 6 takes the default from the shared map and treats 0 as missing.
        return getLongConfig$default(key, null, false, 6, null);
    }

    @JvmStatic
    public static final double getDoubleConfig(java.lang.String key) {
        return getDoubleConfig$default(key, null, false, 6, null);
    }

    @JvmStatic
    public static final java.lang.String getConfig(java.lang.String key) {
        return getConfig$default(key, null, false, 6, null);
    }

    @JvmStatic
    public static final long getLongConfig(java.lang.String key, java.lang.Long defaultValue) {
        // Mask 4 keeps the caller's default but forces zero to count as missing.
        return getLongConfig$default(key, defaultValue, false, 4, null);
    }

    @JvmStatic
    public static final double getDoubleConfig(java.lang.String key, java.lang.Double defaultValue) {
        return getDoubleConfig$default(key, defaultValue, false, 4, null);
    }

    @JvmStatic
    public static final java.lang.String getConfig(java.lang.String key, java.lang.String defaultValue) {
        return getConfig$default(key, defaultValue, false, 4, null);
    }

    @JvmStatic
    public static final <T extends java.lang.Object>T getDefaultConfig(java.lang.String key) {
        // Unchecked cast; the map holds only String values, and any key other than home_ab_test
        // returns null.
        return (T) HomeAbTestKeys.getRemoteConfigDefaults().get(key);
    }

    /**
     * Function passed to remoteConfigSettings; invoke receives the settings builder and applies
     * the fetch interval.
     */
    static final class FetchSettingsInitializer extends Lambda implements kotlin.jvm.functions.Function1 {
        public static final com.quadario.chatlive.databus.remoteconfig.RemoteConfig.FetchSettingsInitializer INSTANCE = new FetchSettingsInitializer();

        @Override
        public Object invoke(Object builder) {
            configureFetchSettings((FirebaseRemoteConfigSettings.Builder) builder);
            return Unit.INSTANCE;
        }

        public final void configureFetchSettings(FirebaseRemoteConfigSettings.Builder builder) {
            builder.setMinimumFetchIntervalInSeconds(FIREBASE_REMOTE_CFG_EXPIRES_SEC);
        }

        FetchSettingsInitializer() {
            super(1);
        }
    }

    /**
     * Receives the fetchAndActivate task, whose result is true when newly fetched values were
     * activated.
     */
    static final class FetchCompleteListener<TResult> implements OnCompleteListener<java.lang.Boolean> {
        final java.lang.Runnable onConfigFetched;

        @Override
        public final void onComplete(Task<java.lang.Boolean> task) {
            // The callback runs only on success, before logging; on failure it is skipped and the
            // task result isn't read.
            if (task.isSuccessful()) {
                Runnable runnable = onConfigFetched;
                if (runnable != null) {
                    runnable.run();
                }
                AppLog.log(TAG, "Config params updated: " + (Boolean) task.getResult(), new Object[0]);
            } else {
                AppLog.log(TAG, "Fetch failed", new Object[0]);
            }
        }

        FetchCompleteListener(java.lang.Runnable onConfigFetched) {
            this.onConfigFetched = onConfigFetched;
        }
    }
}
