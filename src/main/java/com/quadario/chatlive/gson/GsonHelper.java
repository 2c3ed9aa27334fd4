/*
 * Keeps one Gson for the whole process behind a singleton and parses JSON into a given class; a
 * parse error is logged with the class's simple name and gives null instead of throwing.
 */
package com.quadario.chatlive.gson;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quadario.chatlive.log.AppLog;

/**
 * Shared Gson instance. A body that does not parse is logged and gives null.
 */
public class GsonHelper {

    private static final GsonHelper INSTANCE = new GsonHelper();

    private final Gson gson = new Gson();

    public static GsonHelper getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }

    public <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            AppLog.error("GsonHelper", "parse " + cls.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }
}
