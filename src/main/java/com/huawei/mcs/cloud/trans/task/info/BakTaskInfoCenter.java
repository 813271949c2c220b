/*
 * Singleton task center whose nodes live in its own concurrent id-to-node map, which it supplies
 * to its base class through getCurIdList.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.cloud.trans.node.TransNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The queue of backup and restore transfers.
 */
public class BakTaskInfoCenter extends TransTaskInfoCenter
{
    private static final BakTaskInfoCenter INSTANCE = new BakTaskInfoCenter();

    /**
     * ConcurrentHashMap lets several threads read and write entries without an outside lock. It
     * rejects null keys and null values.
     */
    private final Map<String, TransNode> idTransNodeMap = new ConcurrentHashMap<String, TransNode>();

    private BakTaskInfoCenter()
    {
        super();
    }

    public static BakTaskInfoCenter getInstance()
    {
        return INSTANCE;
    }

    @Override
    protected Map<String, TransNode> getCurIdList()
    {
        return idTransNodeMap;
    }
}
