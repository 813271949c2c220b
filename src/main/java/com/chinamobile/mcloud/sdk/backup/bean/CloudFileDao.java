/*
 * Writes a cloud folder into the engine's folder cache table, mapping its id, name, parent and
 * update time onto a cache row; instances hold only the application context.
 */
package com.chinamobile.mcloud.sdk.backup.bean;

import android.content.Context;

import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFolderCacheModel;

/** The account's cloud folders kept on the phone, in the engine's folder cache. */
public class CloudFileDao {
    private final Context context;

    private CloudFileDao(Context context) {
        // Keeping the application context avoids holding a screen alive through a stored dao.
        this.context = context.getApplicationContext();
    }

    public static CloudFileDao getInstance(Context context, String msisdn) {
        return new CloudFileDao(context);
    }

    public void saveCloudFileInfo(CloudFileInfoModel folder) {
        save(context, folder, folder.getParentCatalogID());
    }

    private static void save(Context context, CloudFileInfoModel folder, String parentId) {
        FolderViewFolderCacheModel model = new FolderViewFolderCacheModel();
        model.catalogID = folder.getFileID();
        model.catalogName = folder.getName();
        // Passed apart from the folder so the row takes the parent given; ShareFileDao sets it on
        // the folder before the call.
        model.parentCatalogID = parentId;
        model.updateTime = folder.getUpdateTime();
        FolderViewFolderCacheTableDb.insertOrUpdate(context, model);
    }
}
