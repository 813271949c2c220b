package com.huawei.mcs.cloud.msg.api;

import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.msg.MsgCallback;
import com.huawei.mcs.cloud.msg.operation.SumMsg;

/** Entry to the message operations. */
public class MsgAPI
{
    /** Counts the messages of the phone's store (local 1) or of the cloud (local 0). */
    public static McsOperation sumMsg(Object invoker, MsgCallback callback, int local)
    {
        return new SumMsg(invoker, callback, local);
    }
}
