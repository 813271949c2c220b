package com.huawei.mcs.cloud.trans.task.netTask;

import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.PutFile;

/**
 * The upload of an album photo or video backup (node type albumAndVideoBackUp, stored with rename
 * mode 4 by PutFile).
 */
public class AlbumAndVideoPutFile extends PutFile
{
    public AlbumAndVideoPutFile(Object invoker, TransCallback callback, TransNode node, TransNode.Oper oper)
    {
        super(invoker, callback, node, oper);
    }
}
