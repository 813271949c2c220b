package com.chinamobile.mcloud.sdk.common.event;

/** Posted when a folder's contents changed: the cached list of that folder is dropped. */
public class CloudClearFileCacheEvent {
    public final String catalogId;

    public CloudClearFileCacheEvent(String catalogId) {
        this.catalogId = catalogId;
    }
}
