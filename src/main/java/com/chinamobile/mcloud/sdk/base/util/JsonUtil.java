package com.chinamobile.mcloud.sdk.base.util;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** JSON of the SDK's request and reply beans. */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String object2JsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T parseObject(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            Logger.e("JsonUtil", "parse failed: " + e);
            return null;
        }
    }

    /** The reply body as the type; null when it has none or cannot be read. */
    public static <T> T parseObject(Response response, Class<T> type) {
        ResponseBody body = response.body();
        try {
            return body == null ? null : parseObject(body.string(), type);
        } catch (IOException e) {
            return null;
        }
    }
}
