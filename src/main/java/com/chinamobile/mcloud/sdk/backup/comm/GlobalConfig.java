package com.chinamobile.mcloud.sdk.backup.comm;

import android.content.Context;

import com.chinamobile.mcloud.community.manager.McsCloudSDK;

/** Process-wide state the backup module asks for. */
public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    /** Whether an account is logged in to the cloud. */
    public boolean isLogined(Context context) {
        return McsCloudSDK.getInstance().checkIsLogined();
    }
}
