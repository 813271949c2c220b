/*
 * Runs as one FileOperation: exec sorts each id into a folder or a file list, reads a FileNode for
 * each from the cache, and sends one DelCatalogContent request with both lists. When FileOperation
 * sees a successful reply it calls onReply, which removes the folders recursively and the files
 * singly from the cache and returns the nodes gathered in exec. The nodes are read before sending
 * because the cache rows they come from are deleted afterwards.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.db.FolderViewFileCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.request.DelCatalogContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes several cloud files and folders by id ("id/" or a cached folder id is a folder), then
 * drops them from the folder-view cache and reports the nodes deleted.
 */
public class DeleteMulti extends FileOperation
{
    private final String[] ids;

    /**
     * Filled in exec and read in onReply; cleared at each exec so a rerun does not report nodes
     * from an earlier call.
     */
    private final List<FileNode> targets = new ArrayList<FileNode>();

    public DeleteMulti(Object invoker, FileCallback callback, String[] ids)
    {
        super(invoker, callback);
        this.ids = ids;
    }

    @Override
    public void exec()
    {
        if (!preExec())
        {
            return;
        }
        if (ids == null || ids.length == 0)
        {
            status = McsStatus.failed;
            callback(McsEvent.error, McsError.IllegalInputParam, "ids is empty", null);
            return;
        }
        List<String> catalogs = new ArrayList<String>();
        List<String> contents = new ArrayList<String>();
        targets.clear();
        for (String id : ids)
        {
            // "abc/" yields bare id "abc" and counts as a folder; "xyz" with no cached folder row
            // counts as a file; a null id in the array throws NullPointerException here.
            String bare = id.endsWith("/") ? id.substring(0, id.length() - 1) : id;
            boolean folder = id.endsWith("/")
                || FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(), bare) != null;
            // Folders are looked up as "bare/" and files as the bare id, the same trailing-slash
            // form ListDir uses for folder paths.
            FileNode node = CacheDbUtil.getFileNodeByRemotePath(folder ? bare + "/" : bare);
            targets.add(node);
            (folder ? catalogs : contents).add(bare);
        }
        DelCatalogContent req = new DelCatalogContent(mInvoker, this);
        req.catalogIDs = catalogs.toArray(new String[catalogs.size()]);
        req.contentIDs = contents.toArray(new String[contents.size()]);
        request = req;
        // The request reports to this operation's mcsCallback, which calls onReply on success.
        req.send();
    }

    @Override
    protected FileNode[] onReply()
    {
        DelCatalogContent req = (DelCatalogContent) request;
        // The id lists are read back from the request, so the cache removal matches what the
        // server was asked to delete; each folder goes with its sub-folders and files.
        for (String id : req.catalogIDs)
        {
            FolderViewFolderCacheTableDb.deleteAllByCatalogId(McsRuntime.getContext(), id);
        }
        for (String id : req.contentIDs)
        {
            FolderViewFileCacheTableDb.deleteSingle(McsRuntime.getContext(), id);
        }
        // Nodes follow the order of the input ids, folders and files mixed.
        return targets.toArray(new FileNode[targets.size()]);
    }
}
