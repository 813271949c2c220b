/*
 * Static entry points for cloud file work: list, listDir, deleteMulti and getFileInfo wrap their
 * arguments in operation objects and return them, while emptyCache clears the local folder-view
 * cache tables directly.
 */
package com.huawei.mcs.cloud.file.api;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.base.db.FolderViewFileCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.DeleteMulti;
import com.huawei.mcs.cloud.file.operation.GetFileInfo;
import com.huawei.mcs.cloud.file.operation.ListDir;
import com.huawei.tep.utils.Logger;

public class FileAPI {
    private static final String TAG = "FileAPI";

    public static McsOperation list(Object input, FileCallback callback, String nodeId, int offsetIndex, int pageSize,
            FileNode.Order order, boolean isAll) {
        // When isAll is true the page size passed on is 0 and pageSize is ignored; list always
        // requests needSync, whereas listDir lets the caller choose the sync type.
        return new ListDir(input, callback, nodeId, offsetIndex, isAll ? 0 : pageSize, order, FileNode.SyncType.needSync);
    }

    public static McsOperation listDir(Object input, FileCallback callback, String parentID, int offset, int count,
            FileNode.Order order, FileNode.SyncType needCacheType) {
        return new ListDir(input, callback, parentID, offset, count, order, needCacheType);
    }

    /**
     * empty folder view cache
     */
    public static void emptyCache() {
        if (McsRuntime.getContext() != null) {
            // Removes folder rows whose system flag is 0, then re-initializes the folder table
            // before wiping all file rows; every step needs the runtime context, so with none
            // nothing is cleared and only an error is logged.
            FolderViewFolderCacheTableDb.deleteBySysFlag(McsRuntime.getContext(), 0);
            FolderViewFolderCacheTableDb.initFolderCacheTable(McsRuntime.getContext());
            FolderViewFileCacheTableDb.deleteAll(McsRuntime.getContext());
        } else {
            Logger.e(TAG, "McsInit.getContext() is null!");
        }
    }

    public static FileNode mkdir(String parentId) {
        return null;
    }

    public static McsOperation deleteMulti(Object input, FileCallback callback, String[] id) {
        return new DeleteMulti(input, callback, id);
    }

    public static McsOperation getFileInfo(Object input, FileCallback callback, String[] uuid, boolean needDigest) {
        return new GetFileInfo(input, callback, uuid, needDigest);
    }

}
