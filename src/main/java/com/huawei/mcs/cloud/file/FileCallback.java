package com.huawei.mcs.cloud.file;

import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.node.FileNode;

/**
 * Receives the events of a file operation (list, info) with the nodes it found.
 */
public interface FileCallback
{
    int fileCallback(Object invoker, McsOperation operation, McsEvent event, McsParam param, FileNode[] nodes);
}
