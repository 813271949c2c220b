package com.huawei.mcs.cloud.trans.node;

import com.huawei.mcs.base.constant.McsResult;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.util.Map;

/**
 * One transfer task: what is moved (file), where from/to (localPath, url), how far it got
 * (completeSize), its state and its queue order. Nodes sort by that order, smallest first: a started
 * node gets a smaller order than the others, a paused or failed one a larger.
 */
public class TransNode implements Comparable<TransNode>
{
    public enum Type
    {
        upload, download, backup, restore, shoot, downloadURL, downloadThumbnail, groupShareUpload, groupShareDownload,
        safeBoxUpload, safeBoxDownload, safeBoxShoot, weChatUpload, albumAndVideoBackUp
    }

    public enum Oper
    {
        NEW, RESUME, OVER_WRITE, GET_INFO
    }

    public String id;

    public Type type;

    public McsStatus status;

    public FileNode file;

    public String localPath;

    public String url;

    public long completeSize;

    public FileNode.Type mode;

    public String batchID;

    public long order;

    public Map<String, String> fields;

    public boolean isAllowCellular;

    public boolean isCellularOn;

    public String autoCreatePath;

    public String parentID;

    public McsResult result;

    @Override
    public int compareTo(TransNode other)
    {
        return Long.compare(order, other.order);
    }

    @Override
    public String toString()
    {
        return "TransNode{id=" + id + ", type=" + type + ", status=" + status + ", localPath=" + localPath
            + ", completeSize=" + completeSize + ", file=" + file + "}";
    }
}
