/*
 * Holds one cloud list row as a folder, a file, or both. The folder type is generic, so
 * share-group lists can store McsSGCatalogInfo and still be used as McsCatalogInfo.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;

/** One row of a cloud file list: a folder or a file. */
public class CloudSdkFileInfoModel<C extends McsCatalogInfo> {
    /**
     * Typed by C, so getCatalogInfo returns the subtype that was stored without a cast.
     */
    private C catalogInfo;
    private McsContentInfo contentInfo;

    public C getCatalogInfo() {
        return catalogInfo;
    }

    public void setCatalogInfo(C catalogInfo) {
        this.catalogInfo = catalogInfo;
    }

    public McsContentInfo getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(McsContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }
}
