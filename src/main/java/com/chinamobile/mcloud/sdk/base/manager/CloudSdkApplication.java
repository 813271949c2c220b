package com.chinamobile.mcloud.sdk.base.manager;

import android.content.Context;

/**
 * The cloud SDK's process-wide state: the application context it runs with, set once the host
 * app starts the SDK.
 */
public class CloudSdkApplication {
    private static final CloudSdkApplication INSTANCE = new CloudSdkApplication();

    private Context globalContext;

    public static CloudSdkApplication getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        globalContext = context.getApplicationContext();
    }

    public Context getGlobalContext() {
        return globalContext;
    }
}
