/*
 * Sends one GetContentInfos request for the given content ids, asking for digests when needDigest
 * is set. On success FileOperation calls onReply, which upserts every returned ContentInfo into
 * the file cache and then builds each reported node from the cache by content id, so the nodes
 * reflect the rows just written.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.data.ContentInfo;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.request.GetContentInfos;

import java.util.List;

/**
 * Fetches the details of cloud files by id into the file cache and reports them.
 */
public class GetFileInfo extends FileOperation
{
    private final String[] ids;

    private final boolean needDigest;

    public GetFileInfo(Object invoker, FileCallback callback, String[] ids, boolean needDigest)
    {
        super(invoker, callback);
        this.ids = ids;
        this.needDigest = needDigest;
    }

    @Override
    public void exec()
    {
        if (!preExec())
        {
            return;
        }
        // A null or empty array fails at once with IllegalInputParam, and no request is sent.
        if (ids == null || ids.length == 0)
        {
            status = McsStatus.failed;
            callback(McsEvent.error, McsError.IllegalInputParam, "ids is empty", null);
            return;
        }
        GetContentInfos req = new GetContentInfos(mInvoker, this);
        req.contentIDs = ids;
        req.needDigest = needDigest;
        request = req;
        req.send();
    }

    @Override
    protected FileNode[] onReply()
    {
        GetContentInfos.Output output = ((GetContentInfos) request).output;
        // No parsed output means no cache writes and an empty, non-null array.
        if (output == null)
        {
            return new FileNode[0];
        }
        List<ContentInfo> list = output.contentList;
        CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(list.toArray(new ContentInfo[list.size()]));
        FileNode[] result = new FileNode[list.size()];
        // The node count is the number of entries in the reply, not the number of ids asked for.
        for (int i = 0; i < result.length; i++)
        {
            // Read after the upsert above, so each node comes from the row just written for that
            // entry.
            result[i] = CacheDbUtil.getFileNodeByRemotePath(list.get(i).contentID);
        }
        return result;
    }
}
