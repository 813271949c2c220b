/*
 * Writes each event as one info line under the CloudSdkRecord tag; for example,
 * onRecordEvent(context, "open", "1") logs "event open 1".
 */
package com.chinamobile.mcloud.sdk.base.record;

import android.content.Context;
import android.util.Log;

/** Usage events of the SDK's screens, written to the log. */
public class CloudSdkRecordUtil {
    private static final String TAG = "CloudSdkRecord";

    public static void onRecordEvent(Context context, String key) {
        Log.i(TAG, "event " + key);
    }

    public static void onRecordEvent(Context context, String key, String value) {
        Log.i(TAG, "event " + key + " " + value);
    }

    /**
     * Page loads and pauses use the same tag, prefixed with "page load" or "page pause".
     */
    public static void onPageLoad(String key) {
        Log.i(TAG, "page load " + key);
    }

    public static void onPagePauseSimple(Context context, String key) {
        Log.i(TAG, "page pause " + key);
    }
}
