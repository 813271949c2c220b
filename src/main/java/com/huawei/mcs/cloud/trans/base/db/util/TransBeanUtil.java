/*
 * Maps TransNode to HiCloudSdkTransListModel and back, storing enums as their ordinals and status
 * as an index into STATES. Unknown or out-of-range values fall back instead of throwing: status
 * becomes 0 (waiting), and type and mode become -1 on write and null on read. The cellular flag
 * round-trips as the text "true" or "false" in Reserver2.
 */
package com.huawei.mcs.cloud.trans.base.db.util;

import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListModel;
import com.huawei.mcs.cloud.trans.node.TransNode;

/**
 * Converts transfer nodes to and from rows of the transfer list. State codes: 0 waiting, 1 paused,
 * 2 running, 3 succeeded, 4 failed, 5 pending, 6 canceled.
 */
public final class TransBeanUtil
{
    /**
     * The array index is the stored state code. Reordering the array changes the meaning of every
     * saved row and of the numeric states that HiCloudSdkTransListDb filters on.
     */
    private static final McsStatus[] STATES = {McsStatus.waitting, McsStatus.paused, McsStatus.running,
        McsStatus.succeed, McsStatus.failed, McsStatus.pendding, McsStatus.canceled};

    private TransBeanUtil()
    {
    }

    public static int convertTransState2Int(TransNode node)
    {
        if (node == null || node.status == null)
        {
            return 0;
        }
        for (int i = 0; i < STATES.length; i++)
        {
            if (STATES[i] == node.status)
            {
                return i;
            }
        }
        // A status that is not in STATES is stored as 0, so it reads back as waiting.
        return 0;
    }

    public static McsStatus convertInt2TransState(int state)
    {
        // For example, 3 reads as succeed, while 7 or -1 read as waitting.
        return state >= 0 && state < STATES.length ? STATES[state] : McsStatus.waitting;
    }

    public static HiCloudSdkTransListModel convertTransNode2Model(TransNode node)
    {
        HiCloudSdkTransListModel model = new HiCloudSdkTransListModel();
        model.transID = node.id;
        model.transType = node.type == null ? -1 : node.type.ordinal();
        model.state = convertTransState2Int(node);
        model.localPath = node.localPath;
        model.url = node.url;
        model.completeSize = node.completeSize;
        model.orderNum = node.order;
        model.batchID = node.batchID;
        model.mode = node.mode == null ? -1 : node.mode.ordinal();
        model.Reserver2 = String.valueOf(node.isAllowCellular);
        // Without a file node, the content fields stay at their defaults: null for strings and 0
        // for size.
        if (node.file != null)
        {
            model.contentID = node.file.id;
            model.contentName = node.file.name;
            model.parentCatalogID = node.file.parentID;
            model.remotePath = node.file.remotePath;
            model.size = node.file.size;
        }
        return model;
    }

    public static TransNode convertModel2TransNode(HiCloudSdkTransListModel model)
    {
        TransNode node = new TransNode();
        node.id = model.transID;
        node.type = model.transType >= 0 && model.transType < TransNode.Type.values().length
            ? TransNode.Type.values()[model.transType] : null;
        node.status = convertInt2TransState(model.state);
        node.localPath = model.localPath;
        node.url = model.url;
        node.completeSize = model.completeSize;
        node.order = model.orderNum;
        node.batchID = model.batchID;
        node.mode = model.mode >= 0 && model.mode < FileNode.Type.values().length ? FileNode.Type.values()[model.mode]
            : null;
        node.isAllowCellular = Boolean.parseBoolean(model.Reserver2);
        // A FileNode is always built and marked as a file, even for a row with no content fields.
        // Its id, name, parent, path and size come straight from the row.
        node.file = new FileNode();
        node.file.id = model.contentID;
        node.file.name = model.contentName;
        node.file.parentID = model.parentCatalogID;
        node.file.remotePath = model.remotePath;
        node.file.size = model.size;
        node.file.isFile = true;
        return node;
    }
}
