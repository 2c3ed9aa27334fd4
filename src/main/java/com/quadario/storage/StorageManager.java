/*
 * Every call looks the preferences up again through the DataBus app context instead of caching
 * them, so reads and writes start reaching the file as soon as that context is set. Getters test
 * contains() first, so a stored 0, false or null still wins over the KeyValueStore default. All
 * writes go through an editor and apply(), one edit per call, or one edit per remove() however
 * many keys it gets.
 */
package com.quadario.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadario.chatlive.databus.DataBus;

/**
 * App-wide settings keyed by StorageKey, persisted in SharedPreferences under the key's name. A key
 * never written reads as its KeyValueStore default. Until the app context is known, reads give the
 * defaults and writes are dropped.
 */
public class StorageManager {

    /**
     * File name of the shared store; a different name opens a different file, so values already
     * saved under this one would read as defaults.
     */
    static final String PREFS_NAME = "app_storage";

    /**
     * Created eagerly and holds no fields, so all state lives in the preferences file.
     */
    private static final StorageManager INSTANCE = new StorageManager();

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null while DataBus has no app context; every caller checks for it and falls back or skips.
     */
    private SharedPreferences preferences() {
        Context context = DataBus.getInstance().getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean hasKey(StorageKey key) {
        SharedPreferences prefs = preferences();
        return prefs != null && prefs.contains(key.name());
    }

    public String get(StorageKey key) {
        return getString(key);
    }

    public String getString(StorageKey key) {
        SharedPreferences prefs = preferences();
        // A key stored with another type makes SharedPreferences throw ClassCastException here, so
        // each key must always be written and read with the same type.
        return prefs != null && prefs.contains(key.name())
                ? prefs.getString(key.name(), null) : KeyValueStore.getInstance().getString(key);
    }

    public int getInt(StorageKey key) {
        SharedPreferences prefs = preferences();
        return prefs != null && prefs.contains(key.name())
                ? prefs.getInt(key.name(), 0) : KeyValueStore.getInstance().getInt(key);
    }

    public boolean getBoolean(StorageKey key) {
        SharedPreferences prefs = preferences();
        return prefs != null && prefs.contains(key.name())
                ? prefs.getBoolean(key.name(), false) : KeyValueStore.getInstance().getBoolean(key);
    }

    public long getLong(StorageKey key) {
        SharedPreferences prefs = preferences();
        return prefs != null && prefs.contains(key.name())
                ? prefs.getLong(key.name(), 0L) : KeyValueStore.getInstance().getLong(key);
    }

    public void put(StorageKey key, String value) {
        putString(key, value);
    }

    public void put(StorageKey key, int value) {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            // apply() updates the in-memory map at once and saves to disk later, so a get right
            // after this sees the new value.
            prefs.edit().putInt(key.name(), value).apply();
        }
    }

    public void put(StorageKey key, boolean value) {
        putBoolean(key, value);
    }

    public void putString(StorageKey key, String value) {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            prefs.edit().putString(key.name(), value).apply();
        }
    }

    public void putBoolean(StorageKey key, boolean value) {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            prefs.edit().putBoolean(key.name(), value).apply();
        }
    }

    public void putLong(StorageKey key, long value) {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            prefs.edit().putLong(key.name(), value).apply();
        }
    }

    /**
     * All keys are removed in one edit, so they vanish together; with no keys an empty edit is
     * applied. Removed keys read as their defaults again.
     */
    public void remove(StorageKey... keys) {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            for (StorageKey key : keys) {
                editor.remove(key.name());
            }
            editor.apply();
        }
    }
}
