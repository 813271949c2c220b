/*
 * Builds a toast text fluently and shows it as a short Android toast on the main thread, using the
 * application context so that no screen is needed.
 */
package com.chinamobile.mcloud.sdk.base.widget;

import android.widget.Toast;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkThreadUtil;

/** A short toast of the SDK, shown on the main thread. */
public class CloudSdkToast {
    /**
     * Starts as "" so show() before setText displays an empty toast rather than using a null text.
     */
    private String text = "";

    public static CloudSdkToast makeText() {
        return new CloudSdkToast();
    }

    public CloudSdkToast setText(String text) {
        this.text = text;
        return this;
    }

    public void show() {
        // The toast is posted to the main thread, so show() can be called from worker threads. The
        // text field is read when the posted block runs.
        CloudSdkThreadUtil.runOnMainThread(() ->
                Toast.makeText(CloudSdkApplication.getInstance().getGlobalContext(), text, Toast.LENGTH_SHORT).show());
    }
}
