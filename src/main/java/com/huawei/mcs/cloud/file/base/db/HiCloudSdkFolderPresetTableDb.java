/*
 * Maps a preset key to the catalog it resolved to: the lookup returns the catalog id of the first
 * row for the key, and storing deletes any earlier row for that key before inserting the new one.
 */
package com.huawei.mcs.cloud.file.base.db;

import android.content.Context;

import com.huawei.mcs.base.database.DbModel;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.file.base.db.model.HiCloudSdkFolderPresetModel;
import com.huawei.mcs.cloud.file.data.CatalogInfo;

/**
 * Preset folder keys already resolved to a cloud catalog.
 */
public final class HiCloudSdkFolderPresetTableDb
{
    public static final String TABLE = "HiCloudSdkFolderPreset";

    private HiCloudSdkFolderPresetTableDb()
    {
    }

    public static String queryCatalogIdByPresetId(Context context, String presetID)
    {
        HiCloudSdkFolderPresetModel model = DbModel.first(UserDBUtils.query(context, TABLE, null, "presetID=?",
            new String[] {presetID}, null, null, null), HiCloudSdkFolderPresetModel.class);
        // A key with no row yields null, so callers can tell an unresolved preset from a resolved
        // one.
        return model == null ? null : model.catalogID;
    }

    public static void insertFolderPreset(Context context, CatalogInfo info, String presetID)
    {
        HiCloudSdkFolderPresetModel model = new HiCloudSdkFolderPresetModel();
        model.presetID = presetID;
        model.catalogID = info.catalogID;
        model.catalogName = info.catalogName;
        // Deleting first means a repeated store through this method replaces the key's row instead
        // of adding a duplicate.
        UserDBUtils.delete(context, TABLE, "presetID=?", new String[] {presetID});
        UserDBUtils.insert(context, TABLE, DbModel.toValues(model));
    }
}
