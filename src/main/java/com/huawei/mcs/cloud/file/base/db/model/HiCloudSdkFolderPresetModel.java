package com.huawei.mcs.cloud.file.base.db.model;

/**
 * A preset folder key and the catalog it resolved to (table HiCloudSdkFolderPreset).
 */
public class HiCloudSdkFolderPresetModel
{
    public String presetID;

    public String catalogID;

    public String catalogName;
}
