/*
 * Each getInstance call wraps the file "user_storage_" plus the user id, so all instances for one
 * id share their values through SharedPreferences. A null id maps to the same file as an empty id.
 * Reads prefer a stored key over the KeyValueStore default; writes are applied asynchronously.
 */
package com.quadario.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of one user, keyed by StorageKey and kept in that user's own SharedPreferences file. A
 * key never written reads as its KeyValueStore default.
 */
public class UserStorage {

    private final SharedPreferences prefs;

    private UserStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static UserStorage getInstance(Context context, String userId) {
        // The application context keeps the instance from holding on to an activity.
        return new UserStorage(context.getApplicationContext()
                .getSharedPreferences("user_storage_" + (userId == null ? "" : userId), Context.MODE_PRIVATE));
    }

    public boolean getBoolean(StorageKey key) {
        return prefs.contains(key.name()) ? prefs.getBoolean(key.name(), false) : KeyValueStore.getInstance().getBoolean(key);
    }

    public String getString(StorageKey key) {
        return prefs.contains(key.name()) ? prefs.getString(key.name(), null) : KeyValueStore.getInstance().getString(key);
    }

    public void put(StorageKey key, boolean value) {
        putBoolean(key, value);
    }

    public void putBoolean(StorageKey key, boolean value) {
        prefs.edit().putBoolean(key.name(), value).apply();
    }

    public void putString(StorageKey key, String value) {
        prefs.edit().putString(key.name(), value).apply();
    }
}
