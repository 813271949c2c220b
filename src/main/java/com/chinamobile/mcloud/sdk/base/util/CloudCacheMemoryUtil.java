package com.chinamobile.mcloud.sdk.base.util;

import java.util.concurrent.ConcurrentHashMap;

/** Values the SDK's screens hand each other within the process (e.g. FUNCTION_ID). */
public class CloudCacheMemoryUtil {
    private static final ConcurrentHashMap<String, Object> CACHE = new ConcurrentHashMap<>();

    public static void put(String key, Object value) {
        CACHE.put(key, value);
    }

    public static Object get(String key) {
        return CACHE.get(key);
    }
}
