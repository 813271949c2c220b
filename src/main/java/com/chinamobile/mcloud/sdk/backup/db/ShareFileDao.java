/*
 * Files a shared sub-folder under a chosen parent by setting that parent on the model and handing
 * it to CloudFileDao.
 */
package com.chinamobile.mcloud.sdk.backup.db;

import android.content.Context;

import com.chinamobile.mcloud.sdk.backup.bean.CloudFileDao;
import com.chinamobile.mcloud.sdk.backup.bean.CloudFileInfoModel;

/** Folders inside folders shared with the account, kept on the phone under their parent. */
public class ShareFileDao {
    private final Context context;

    private ShareFileDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ShareFileDao getInstance(Context context, String msisdn) {
        return new ShareFileDao(context);
    }

    public void saveCloudFileInfo(CloudFileInfoModel folder, String parentId) {
        // This changes the caller's model too; the parent given wins over any it had.
        folder.setParentCatalogID(parentId);
        CloudFileDao.getInstance(context, null).saveCloudFileInfo(folder);
    }
}
