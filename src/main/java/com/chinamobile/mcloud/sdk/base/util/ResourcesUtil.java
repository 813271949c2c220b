package com.chinamobile.mcloud.sdk.base.util;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;

/** Texts of the SDK's resources, without a screen at hand. */
public class ResourcesUtil {
    public static String getString(int id) {
        return CloudSdkApplication.getInstance().getGlobalContext().getString(id);
    }
}
