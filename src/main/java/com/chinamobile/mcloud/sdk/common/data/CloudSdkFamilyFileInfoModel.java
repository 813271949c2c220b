/*
 * Holds one family-cloud list row as a folder, a file, or both, through plain getters and setters
 * with no checks.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;

/** One row of a family-cloud file list: a folder or a file. */
public class CloudSdkFamilyFileInfoModel {
    private CloudCatalogInfo catalogInfo;
    private CloudContent contentInfo;

    public CloudCatalogInfo getCatalogInfo() {
        return catalogInfo;
    }

    public void setCatalogInfo(CloudCatalogInfo catalogInfo) {
        this.catalogInfo = catalogInfo;
    }

    public CloudContent getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(CloudContent contentInfo) {
        this.contentInfo = contentInfo;
    }
}
