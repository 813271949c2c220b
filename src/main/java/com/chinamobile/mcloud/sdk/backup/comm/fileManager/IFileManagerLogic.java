/*
 * Contract for the backup module's cloud file work: downloading a list of cloud items to a local
 * path with a handler to report to, and making a folder under a parent.
 */
package com.chinamobile.mcloud.sdk.backup.comm.fileManager;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.mcloud.sdk.backup.bean.CloudFileInfoModel;

import java.util.List;

/** The cloud file operations of the backup module. */
public interface IFileManagerLogic {
    void download(List<CloudFileInfoModel> infoModels, Handler handler, String localPath);

    void mkdirNDCatalog(Context context, String fileID, String name, int requsetId, int channelId, String msisdn,
                        String idPath, String ndKey);
}
