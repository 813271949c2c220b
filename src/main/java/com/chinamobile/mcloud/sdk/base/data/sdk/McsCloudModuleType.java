package com.chinamobile.mcloud.sdk.base.data.sdk;

/** The cloud modules a host can show on the function card. */
public enum McsCloudModuleType {
    FILE, BACKUP, FAMILY, SHARE_GROUP, MEMBER, ALL
}
