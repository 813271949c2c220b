package com.chinamobile.mcloud.sdk.common.util;

import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;

/** Carries files between the cloud modules' own descriptions. */
public class CloudSdkFileModuleUtil {
    /** A family-cloud file as a personal-cloud file description (for the picture viewer). */
    public static McsContentInfo convertCloudContent(CloudContent content) {
        McsContentInfo info = new McsContentInfo();
        info.contentID = content.contentID;
        info.contentName = content.contentName;
        info.contentSuffix = content.contentSuffix;
        info.contentSize = content.contentSize;
        info.contentType = content.contentType;
        info.bigthumbnailURL = content.bigthumbnailURL;
        info.thumbnailURL = content.thumbnailURL;
        info.updateTime = content.lastUpdateTime;
        return info;
    }
}
