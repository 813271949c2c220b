/*
 * Holds the header strings the SDK sends and integer codes for content types. The header fields
 * are mutable statics, so other code can fill in the channel and version code.
 */
package com.chinamobile.mcloud.sdk.base.config;

import android.os.Build;

/**
 * Header values the SDK sends and the content type codes the servers use.
 */
public class Constant {
    public static String xhuaweichannedSrc = "";
    public static String xVersionCode = "";
    /**
     * Joins platform, device model and Android release with "|" and ends in "2.4", e.g.
     * "android|MODEL|android 11|2.4".
     */
    public static String xUserAgent = "android|" + Build.MODEL + "|android " + Build.VERSION.RELEASE + "|2.4";
    /**
     * The model and release sit between empty fields.
     */
    public static String xDeviceInfo = "||" + Build.MODEL + "|android " + Build.VERSION.RELEASE + "||";

    public static final int TYPE_CONTENT_IMAGE = 1;
    public static final int TYPE_CONTENT_AUDIO = 2;
    public static final int TYPE_CONTENT_VIDEO = 3;
    public static final int TYPE_CONTENT_DOCUMENT = 5;
    public static final int TYPE_CONTENT_APK = 6;
    public static final int TYPE_CONTENT_SHARED_PPT = 11;
    public static final int TYPE_CONTENT_SHARED_EXCEL = 12;
}
