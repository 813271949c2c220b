package com.chinamobile.mcloud.sdk.base.data.fmaliy;

/** Space of the family cloud. */
public class ServiceDiskInfo {
    public long totalSize;
    public long usedSize;
}
