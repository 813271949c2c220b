/*
 * Resolves the requested folder to a catalog id, seeding the root folder row first. With noSync it
 * answers at once from the cache; otherwise it sends one GetDisk request for the asked window, and
 * when FileOperation reports success, onReply writes the returned folders and files into the
 * cache, stamps the folder's local update time, and reads the window back from the cache in the
 * requested order. Both paths end in onReply, which skips the cache write when no request was
 * sent.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFolderCacheModel;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.request.GetDisk;

/**
 * Lists a cloud folder (a catalog id, "id/", or a full path "/a/b/") from the server into the
 * folder-view cache and reports the nodes from start (1-based) for count entries (0 = all). With
 * SyncType noSync the cache alone answers.
 */
public class ListDir extends FileOperation
{
    private final String path;

    private final int start;

    private final int count;

    private final FileNode.Order order;

    private final FileNode.SyncType syncType;

    private String catalogID;

    public ListDir(Object invoker, FileCallback callback, String path, int start, int count, FileNode.Order order,
        FileNode.SyncType syncType)
    {
        super(invoker, callback);
        this.path = path;
        this.start = start;
        this.count = count;
        this.order = order;
        this.syncType = syncType;
    }

    @Override
    public void exec()
    {
        if (!preExec())
        {
            return;
        }
        if (path == null)
        {
            callback(McsEvent.error, McsError.IllegalInputParam, "path is null", null);
            status = McsStatus.failed;
            return;
        }
        // Seeds the root folder row, with remote path "/", before the path lookup below.
        FolderViewFolderCacheTableDb.initFolderCacheTable(McsRuntime.getContext());
        // A leading slash means a full path resolved through the cache; anything else is taken as
        // a catalog id with one trailing slash removed, e.g. "123/" becomes "123".
        if (path.startsWith("/"))
        {
            FolderViewFolderCacheModel model = CacheDbUtil.getFolderCacheModelByPath(McsRuntime.getContext(), path);
            catalogID = model == null ? null : model.catalogID;
        }
        else
        {
            catalogID = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        }
        // Only a path lookup can leave this null, so a folder named by path must already be in the
        // cache.
        if (catalogID == null)
        {
            status = McsStatus.failed;
            callback(McsEvent.error, McsError.FsNotFound, "folder not in cache: " + path, null);
            return;
        }
        // The request field stays null on this path, which tells onReply to skip the cache write.
        if (syncType == FileNode.SyncType.noSync)
        {
            nodes = onReply();
            status = McsStatus.succeed;
            callback(McsEvent.success, null, null, null);
            return;
        }
        GetDisk getDisk = new GetDisk(mInvoker, this);
        getDisk.catalogID = catalogID;
        // The window is 1-based and inclusive: start 1 and count 50 ask for 1 to 50, start 0 is
        // raised to 1, and a count of 0 or less sends endNumber -1.
        getDisk.startNumber = Math.max(1, start);
        getDisk.endNumber = count > 0 ? getDisk.startNumber + count - 1 : -1;
        request = getDisk;
        getDisk.send();
    }

    @Override
    protected FileNode[] onReply()
    {
        if (request != null)
        {
            GetDisk.Output output = ((GetDisk) request).output;
            if (output != null && output.getDiskResult != null)
            {
                // One timestamp is used for the folder rows and for the listed folder's local
                // update time.
                long now = System.currentTimeMillis();
                CacheDbUtil.insertOrUpdateFolderViewFolderCacheTable(output.getDiskResult.catalogList, null, null, null,
                    now);
                CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(output.getDiskResult.contentList, null, null, null,
                    true);
                CacheDbUtil.updateLocalUpdateTime(catalogID, now);
            }
        }
        // The cache read uses the same window as the request but with 0 as the open end, e.g.
        // start 11 and count 10 read entries 11 to 20.
        int first = Math.max(1, start);
        return CacheDbUtil.getFileNodeListByPath(catalogID + "/", first, count > 0 ? first + count - 1 : 0, order);
    }
}
