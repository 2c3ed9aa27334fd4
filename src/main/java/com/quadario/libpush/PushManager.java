package com.quadario.libpush;

import android.content.Context;
import android.text.TextUtils;

import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

import java.util.UUID;

/**
 * Push registration. Stand-in for the cloud messaging client: no push service runs here, so
 * register() makes a device token once and keeps it under StorageKey.PUSH_TOKEN, where
 * DataBus.getPushToken() reads it; refresh() reads it back (making one if it was lost).
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private String token;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        token = StorageManager.getInstance().getString(StorageKey.PUSH_TOKEN);
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString();
            StorageManager.getInstance().putString(StorageKey.PUSH_TOKEN, token);
        }
    }

    public void refresh(Context context) {
        register(context);
    }

    public String getToken() {
        return token;
    }
}
