package com.chinamobile.mcloud.sdk.backup.bean;

/** A file to transfer: its cloud id and folder, or its path on the phone. */
public class Base {
    private String id;
    private String name;
    private String localPath;
    private String parentCatalogId;
    private String idPath;
    private long size;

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
}
