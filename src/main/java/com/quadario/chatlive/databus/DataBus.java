package com.quadario.chatlive.databus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.db.store.ChatMessageStore;
import com.quadario.chatlive.biz2.model.login.MInfo;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.config.ConfigManager;
import com.quadario.chatlive.databus.locale.LocaleManager;
import com.quadario.chatlive.gson.GsonHelper;
import com.quadario.chatlive.log.AppLog;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.main.main.view.activity.ZJMainActivity;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide state: the app context, the signed-in session (token and user, kept across
 * restarts), the language and configuration, unread counters and the actions waiting for the main
 * screen. init(Application) must run first, from the Application's onCreate.
 */
public class DataBus {

    private static final String TAG = "DataBus";
    private static final String PREFS_SESSION = "databus_session";
    private static final String KEY_TOKEN = "token";

    private static final DataBus INSTANCE = new DataBus();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private volatile String token = "";
    private volatile String uid = "";
    private final MutableLiveData<UserInfo> userInfo = new MutableLiveData<>();
    private final MutableLiveData<String> userIdLiveData = new MutableLiveData<>();
    private final MutableLiveData<MInfo> mInfo = new MutableLiveData<>(new MInfo());
    private final MutableLiveData<Integer> systemUnreadCount = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> noticeUnreadCount = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> likeCount = new MutableLiveData<>(0);
    private LocaleManager localeManager;
    private final ConfigManager configManager = new ConfigManager();
    private final Map<String, String> values = new HashMap<>();
    private String launchActionType = "";
    private String launchActionTarget = "";
    private String pushActionType = "";
    private String pushActionTarget;
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private int mainActivities;

    public static DataBus getInstance() {
        return INSTANCE;
    }

    /** Keeps the app context, tracks the visible activity and restores the saved session. */
    public void init(Application application) {
        appContext = application.getApplicationContext();
        topActivity = new WeakReference<>(null);
        mainActivities = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof ZJMainActivity) {
                    mainActivities++;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof ZJMainActivity) {
                    mainActivities--;
                }
            }
        });
        IMSocketBase.getInstance().init(appContext);
        initSession();
    }

    public Context getAppContext() {
        return appContext;
    }

    public Handler getHandler() {
        return handler;
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    public boolean isMainActive() {
        return mainActivities > 0;
    }

    // ---- session ----

    /** Restores the token and user saved by the last session, if any. */
    public void initSession() {
        if (appContext == null) {
            return;
        }
        token = prefs().getString(KEY_TOKEN, "");
        String json = StorageManager.getInstance().getString(StorageKey.BL_USERINFO);
        if (!TextUtils.isEmpty(json) && userInfo.getValue() == null) {
            UserInfo saved = GsonHelper.getInstance().fromJson(json, UserInfo.class);
            if (saved != null) {
                setUserInfo(saved);
            }
        }
    }

    /** Signs the IM socket in again with the saved token. */
    public void resumeSession() {
        if (!TextUtils.isEmpty(token)) {
            IMSocketBase.getInstance().setLoggedIn(true);
            IMSocketBase.getInstance().loginWithToken(null, token);
        }
    }

    /** Starts a signed-in session with the token and user the login answered. */
    public void setSession(String token, UserInfo user) {
        this.token = token == null ? "" : token;
        if (appContext != null) {
            prefs().edit().putString(KEY_TOKEN, this.token).apply();
        }
        setUserInfo(user);
    }

    /** Ends the session: token and user are forgotten here and in storage. */
    public void clearSession() {
        token = "";
        uid = "";
        if (appContext != null) {
            prefs().edit().remove(KEY_TOKEN).apply();
        }
        StorageManager.getInstance().remove(StorageKey.BL_USERINFO);
        setLive(userInfo, null);
        setLive(userIdLiveData, "");
        setLive(mInfo, new MInfo());
    }

    public String getToken() {
        return token;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid);
    }

    public String getUid() {
        return uid;
    }

    public LiveData<String> getUserIdLiveData() {
        return userIdLiveData;
    }

    public LiveData<UserInfo> getUserInfo() {
        return userInfo;
    }

    public LiveData<MInfo> getMInfoLiveData() {
        return mInfo;
    }

    /** Sets the signed-in user, saves it, and updates the user id and MInfo that follow it. */
    public void setUserInfo(UserInfo info) {
        if (info == null) {
            return;
        }
        uid = info.uid == null ? "" : info.uid;
        StorageManager.getInstance().putString(StorageKey.BL_USERINFO, GsonHelper.getInstance().getGson().toJson(info));
        MInfo m = new MInfo();
        m.ml = info.ml;
        if (appContext != null) {
            // The user's private messages, sent and received, are kept in the user's chat store.
            IMSocketBase.getInstance().setInterceptor(ChatMessageStore.getInstance(appContext, uid));
        }
        setLive(userInfo, info);
        setLive(userIdLiveData, uid);
        setLive(mInfo, m);
    }

    /** Calls are offered to a signed-in user while the server config allows them. */
    public boolean canCall() {
        return isLoggedIn() && configManager.isCallEnabled();
    }

    // ---- language, config, device ----

    public LocaleManager getLocaleManager() {
        if (localeManager == null) {
            localeManager = new LocaleManager();
        }
        return localeManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    /** Name of the country with this ISO code in the app language; the code itself if unknown. */
    public String getCountryName(Context context, String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        }
        String name = new Locale("", countryCode).getDisplayCountry(new Locale(String.valueOf(getLocaleManager().getLanguage().getValue())));
        return TextUtils.isEmpty(name) ? countryCode : name;
    }

    /** Prices are shown in US dollars unless the app language is Chinese. */
    public boolean isOverseas() {
        return !"zh".equals(getLocaleManager().getLanguage().getValue());
    }

    /** Google Play is the only payment unless third-party pay was forced open. */
    public boolean isGooglePayOnly() {
        return !StorageManager.getInstance().getBoolean(StorageKey.FORCE_OPEN_3RD_PAY);
    }

    public boolean isUpdateCheckEnabled() {
        return true;
    }

    public String getVersionName() {
        if (appContext == null) {
            return "";
        }
        try {
            String name = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getPushToken() {
        return StorageManager.getInstance().getString(StorageKey.PUSH_TOKEN);
    }

    // ---- counters ----

    public LiveData<Integer> getSystemUnreadCount() {
        return systemUnreadCount;
    }

    public void setSystemUnreadCount(int count) {
        setLive(systemUnreadCount, count);
    }

    public LiveData<Integer> getNoticeUnreadCount() {
        return noticeUnreadCount;
    }

    public LiveData<Integer> getLikeCount() {
        return likeCount;
    }

    public void setLikeMeCount(int count) {
        setLive(likeCount, count);
    }

    // ---- pending actions ----

    /** Stores a value under a name, e.g. the deep link ("appurl") opened before sign-in. */
    public void set(String key, String value) {
        values.put(key, value);
    }

    /** The value stored under key and removes it; null when none. */
    public String take(String key) {
        return values.remove(key);
    }

    public void setLaunchAction(String type, String target) {
        launchActionType = type;
        launchActionTarget = target;
    }

    public String getLaunchActionType() {
        return launchActionType;
    }

    public String getLaunchActionTarget() {
        return launchActionTarget;
    }

    public void setPushAction(String type, String target) {
        pushActionType = type;
        pushActionTarget = target;
    }

    public String getPushActionType() {
        return pushActionType;
    }

    public String getPushActionTarget() {
        return pushActionTarget;
    }

    /** A call push carries a socket frame; it is handled as if the socket had delivered it. */
    public void handleMichat(String michat) {
        IMSocketBase.getInstance().onMessageReceived(michat, false);
    }

    // ---- diagnostics ----

    public void postDebugMessage(String message) {
        AppLog.debug(TAG, message);
    }

    public void reportException(Exception e) {
        AppLog.error(TAG, String.valueOf(e));
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_SESSION, Context.MODE_PRIVATE);
    }

    private <T> void setLive(final MutableLiveData<T> live, final T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            live.setValue(value);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    live.setValue(value);
                }
            });
        }
    }
}
