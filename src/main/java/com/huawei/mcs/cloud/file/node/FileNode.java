package com.huawei.mcs.cloud.file.node;

import java.util.Map;

/**
 * A cloud file or folder as the SDK hands it around: ids, names, path, sizes, version marks and
 * thumbnail addresses.
 */
public class FileNode
{
    public enum Type
    {
        all, folder, photo, audio, video, document, application, searchByExt
    }

    public enum Order
    {
        name, name_revers, createdate, createdate_revers, updatedate, updatedate_revers, phototime, phototime_revers
    }

    public enum ThumbType
    {
        smallThumb, bigThumb
    }

    public enum SyncType
    {
        noSync, needSync, forceSync
    }

    public String id;

    public String name;

    public String parentID;

    public String groupID;

    public String remotePath;

    public String localPath;

    public String fullPathInID;

    public boolean isFile;

    public boolean isFixed;

    public boolean isNeedUpdate;

    public boolean isNeedUpload;

    /**
     * A transfer of this file may use the cellular network.
     */
    public boolean isAllowCellular;

    public int dirLevel;

    public Type type;

    public long size;

    public String suffix;

    public String digest;

    public long eTag;

    public long version;

    public String createTime;

    public String updateTime;

    public String thumbnailURL;

    public String bigThumbURL;

    public Map<String, String> fields;

    @Override
    public String toString()
    {
        return "FileNode{id=" + id + ", name=" + name + ", parentID=" + parentID + ", isFile=" + isFile + ", size="
            + size + "}";
    }
}
