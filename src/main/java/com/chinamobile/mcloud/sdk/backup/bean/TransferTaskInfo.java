package com.chinamobile.mcloud.sdk.backup.bean;

import android.content.Context;

import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.trans.base.db.util.TransTypeUtil;
import com.huawei.mcs.cloud.trans.node.TransNode;

/** One transfer as the transfer list shows it: the engine's node, its file and its last error. */
public class TransferTaskInfo {
    public boolean isAllowCellular;
    private TransNode node;
    private String errorCode;

    public TransferTaskInfo(TransNode node, Context context) {
        this.node = node;
        this.isAllowCellular = node.isAllowCellular;
    }

    public TransNode getNode() {
        return node;
    }

    public void setNode(TransNode node) {
        this.node = node;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public McsStatus getMcsStatus() {
        return node.status;
    }

    /** Cloud id of the file (known for downloads, and for uploads once done). */
    public String getContentId() {
        return node.file == null ? null : node.file.id;
    }

    /** The phone file of an upload; null for a download. */
    public Base getBase() {
        if (!TransTypeUtil.isCloudUploadTask(node.type)) {
            return null;
        }
        Base base = new Base();
        base.setLocalPath(node.localPath);
        if (node.file != null) {
            base.setName(node.file.name);
            base.setParentCatalogId(node.file.parentID);
            base.setSize(node.file.size);
        }
        return base;
    }

    /** Local picture shown for the transfer (the phone file of a picture upload), else null. */
    public String getPreviewPath() {
        return TransTypeUtil.isCloudUploadTask(node.type) && node.file != null
                && node.file.type == com.huawei.mcs.cloud.file.node.FileNode.Type.photo ? node.localPath : null;
    }
}
