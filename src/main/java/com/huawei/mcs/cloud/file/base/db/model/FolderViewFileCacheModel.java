/*
 * Row holder for one cached file, turned into and out of table rows by DbModel; contentID keys
 * upserts and deletes, parentCatalogID links it to its folder, and contentSort and uploadTime back
 * the name and creation orders.
 */
package com.huawei.mcs.cloud.file.base.db.model;

/**
 * A cached cloud file (table FolderViewFileCache).
 */
public class FolderViewFileCacheModel
{
    public String contentID;

    public String contentName;

    public String contentSort;

    public int contentType;

    public long contentSize;

    public String digest;

    public String fileEtag;

    public String fileVersion;

    public String parentCatalogID;

    public String remoteFullpath;

    public String thumbnailURL;

    public String bigthumbnailURL;

    public String updateTime;

    public String uploadTime;
}
