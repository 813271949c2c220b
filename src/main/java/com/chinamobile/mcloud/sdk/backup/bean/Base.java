/*
 * Plain holder the transfer code reads when it builds engine nodes: id, name, size, folder and id
 * path for downloads; local path, folder and id path for uploads.
 */
package com.chinamobile.mcloud.sdk.backup.bean;

/** A file to transfer: its cloud id and folder, or its path on the phone. */
public class Base {
    /**
     * Downloads need it: an empty or null id makes TransferUtils skip the file.
     */
    private String id;
    private String name;
    /**
     * For an upload, the phone file, which must exist as a file; for a download, the folder to
     * save into, with the name appended; null there means the app's external download folder.
     */
    private String localPath;
    private String parentCatalogId;
    /**
     * When non-empty, buildSpace returns it in place of the folder id: idPath "a/b" gives "a/b",
     * while an empty one gives the catalog id.
     */
    private String idPath;
    /**
     * Copied to download nodes; uploads take the length of the file on disk instead.
     */
    private long size;
    private String downUrl;
    private String lastModifyTime;
    private int fileType;
    private String digest;
    private String thumbnailUrl;
    private String groupId;
    private String groupSharePath;
    private boolean allowCellular;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getParentCatalogId() {
        return parentCatalogId;
    }

    public void setParentCatalogId(String parentCatalogId) {
        this.parentCatalogId = parentCatalogId;
    }

    /** Path of ids inside a shared folder; null outside one. */
    public String getIdPath() {
        return idPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    /** Where the cloud file is already kept on the phone, if anywhere. */
    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupSharePath(String groupSharePath) {
        this.groupSharePath = groupSharePath;
    }

    public void setAllowCellular(boolean allowCellular) {
        this.allowCellular = allowCellular;
    }
}
