package com.chinamobile.mcloud.sdk.base.manager;

import android.app.Application;
import android.content.Context;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;

/**
 * The cloud SDK's process-wide state: the application context it runs with, set once the host
 * app starts the SDK. Starting it also starts the transfer engine's runtime and follows the SDK's
 * screens.
 */
public class CloudSdkApplication {
    private static CloudSdkApplication instance;

    private Context globalContext;

    public static synchronized CloudSdkApplication getInstance() {
        if (instance == null) {
            instance = new CloudSdkApplication();
        }
        return instance;
    }

    public void init(Context context) {
        globalContext = context.getApplicationContext();
        McsRuntime.init(globalContext);
        if (globalContext instanceof Application) {
            ((Application) globalContext).registerActivityLifecycleCallbacks(CloudSdkLifeCycleManager.getInstance());
        }
    }

    public Context getGlobalContext() {
        return globalContext;
    }

    /** Leaves the account's modules: the transfer engine no longer acts for the account. */
    public void signOutModule() {
        McsConfig.setString(McsConfig.USER_TOKEN, "");
        McsConfig.setString(McsConfig.USER_ACCOUNT, "");
    }
}
