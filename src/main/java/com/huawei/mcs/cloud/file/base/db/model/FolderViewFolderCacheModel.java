/*
 * Row holder for one cached folder, turned into and out of rows by DbModel; catalogID keys
 * upserts, updates and deletes, parentCatalogID links children for listing and recursive delete,
 * and catalogSort and createTime back the sort orders.
 */
package com.huawei.mcs.cloud.file.base.db.model;

/**
 * A cached cloud folder (table FolderViewFolderCache); sysFlag 1 marks a system folder.
 */
public class FolderViewFolderCacheModel
{
    public String catalogID;

    public String catalogName;

    public String catalogSort;

    public int catalogLevel;

    public int catalogType;

    public String dirEtag;

    public String dirEtagOld;

    public String syncToken;

    public int sysFlag;

    public String createTime;

    public String updateTime;

    public String localUpdateTime;

    public String parentCatalogID;

    public String remoteFullpath;
}
