package com.quadario.libpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Push registration. Stand-in for the cloud messaging client: no push service runs here, so
 * register() makes a device token once and keeps it in the app's preferences; refresh() reads it
 * back (making one if it was lost).
 */
public class PushManager {

    private static final String PREFS = "push_manager";
    private static final String KEY_TOKEN = "push_token";
    private static final PushManager INSTANCE = new PushManager();

    private String token;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        token = prefs.getString(KEY_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
    }

    public void refresh(Context context) {
        register(context);
    }

    public String getToken() {
        return token;
    }
}
