/*
 * Stores strings, booleans and JSON-encoded objects in one private preferences file of the SDK's
 * application context. Writes use apply, so they return before the data reaches disk. Objects go
 * through Gson on the way in and through JsonUtil on the way out.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.google.gson.Gson;

/** The SDK's own preferences file; objects are kept as JSON. */
public class SharePreferencesUtil {
    private static final String NAME = "cloud_sdk_preferences";

    /**
     * The preferences are looked up through the global context on every call, so the SDK
     * application must already be initialised.
     */
    private static SharedPreferences sp() {
        return CloudSdkApplication.getInstance().getGlobalContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // returns the new value.
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    /**
     * A null object deletes the key rather than storing the text "null".
     */
    public static void putObject(String key, Object value) {
        if (value == null) {
            remove(key);
        } else {
            putString(key, new Gson().toJson(value));
        }
    }

    /**
     * A missing key gives null without calling the parser.
     */
    public static <T> T getObject(String key, Class<T> type) {
        String json = getString(key, null);
        return json == null ? null : JsonUtil.parseObject(json, type);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
