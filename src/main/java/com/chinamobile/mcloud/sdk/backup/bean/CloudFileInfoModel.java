/*
 * Plain holder for one cloud item; BeanUtils fills the folder fields from the engine's catalog
 * info, and the daos copy id, name, parent and update time into the folder cache.
 */
package com.chinamobile.mcloud.sdk.backup.bean;

/** A folder or file of the personal cloud as the backup module keeps it. */
public class CloudFileInfoModel {
    /**
     * Public and separate from the setters; callers read and write it directly.
     */
    public boolean isAllowCellular;
    private String name;
    /**
     * Becomes the cache row's catalogID, so two models with the same id describe the same cached
     * folder.
     */
    private String fileID;
    /**
     * Overwritten by ShareFileDao.saveCloudFileInfo with the parent it is given, so callers see
     * the changed value afterwards.
     */
    private String parentCatalogID;
    private String idPath;
    private String localPath;
    private long size;
    /**
     * Kept as the engine's string, unparsed, and stored as-is in the cache row.
     */
    private String updateTime;
    private int contentType;
    private String digest;
    private String thumbnailURL;
    private boolean recShare;
    /**
     * Copied straight from the catalog's isFixedDir.
     */
    private int fixedDir;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getParentCatalogID() {
        return parentCatalogID;
    }

    public void setParentCatalogID(String parentCatalogID) {
        this.parentCatalogID = parentCatalogID;
    }

    public String getIdPath() {
        return idPath;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getContentType() {
        return contentType;
    }

    public String getDigest() {
        return digest;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    /** Whether it lies in a folder shared with the account. */
    public void setRecShare(boolean recShare) {
        this.recShare = recShare;
    }

    /** 1 for the fixed folders the cloud makes itself. */
    public void setFixedDir(int fixedDir) {
        this.fixedDir = fixedDir;
    }
}
