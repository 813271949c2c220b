package com.huawei.mcs.cloud.trans.node;

import com.huawei.mcs.base.constant.McsResult;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.util.Map;

/**
 * One transfer task: what is moved (file), where from/to (localPath, url), how far it got
 * (completeSize), its state and its queue order.
 */
public class TransNode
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
    public String toString()
    {
        return "TransNode{id=" + id + ", type=" + type + ", status=" + status + ", localPath=" + localPath
            + ", completeSize=" + completeSize + ", file=" + file + "}";
    }
}
