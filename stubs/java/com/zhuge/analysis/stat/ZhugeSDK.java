package com.zhuge.analysis.stat;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the Zhuge analytics SDK (an outside service that can't be had here): it keeps the
 * calls the app makes under the names the app uses and sends nothing anywhere.
 */
public final class ZhugeSDK {
    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    private ZhugeSDK() {
    }

    /** The SDK's singleton. */
    public static ZhugeSDK a() {
        return INSTANCE;
    }

    /** Turns on the SDK's log; nothing to do here. */
    public void e() {
    }

    /** Sets the upload address; nothing is uploaded. */
    public void a(String uploadUrl, String backupUrl) {
    }

    /** Starts a session for the context. */
    public void a(Context context) {
    }

    /** Tracks an event; dropped. */
    public void a(Context context, String event, JSONObject properties) {
    }
}
