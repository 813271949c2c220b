package com.chinamobile.mcloud.sdk.base.config;

/** Settings of the full cloud app the SDK points users to. */
public class CloudSdkAppConfig {
    /** Package of the full cloud app (opened, or offered in the app store, from the home screen). */
    public static final String APP_CHINA_MOBILE_CLOUD_APK_PACKAGE_NAME = "com.chinamobile.mcloud";
}
