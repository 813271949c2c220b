package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;

/**
 * The upload of a WeChat file backup (node type weChatUpload, stored with rename mode 4 by PutFile).
 */
public class WeChatPutFile extends PutFile
{
    public WeChatPutFile(Object invoker, TransCallback callback, TransNode node, TransNode.Oper oper)
    {
        super(invoker, callback, node, oper);
    }
}
