/*
 * Counts messages either from the phone's store or through a getUniMsg request, and reports the
 * count or an error to the MsgCallback. When local is 1, the count comes synchronously from
 * DBHandler's total over MSG_ALL. Any other value sends a GetUniMsg for the configured user
 * account and waits for mcsCallback. The status field gates the flow: exec sets it to running, and
 * once pause, cancel or a finished result changes it, later request events are ignored.
 */
package com.huawei.mcs.cloud.msg.operation;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.msg.MsgCallback;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.request.GetUniMsg;

/**
 * Counts messages: those of the phone's store (SMS and MMS), or those kept in the cloud (the total
 * of getUniMsg). The count reaches the callback as paramInt[0] with the success event.
 */
public class SumMsg extends McsOperation
{
    private final MsgCallback callback;

    private final int local;

    public SumMsg(Object invoker, MsgCallback callback, int local)
    {
        this.mInvoker = invoker;
        this.callback = callback;
        this.local = local;
    }

    @Override
    public void exec()
    {
        status = McsStatus.running;
        if (local == 1)
        {
            // On this path the callback fires inside exec, before exec returns.
            done(DBHandler.getInstance().getTotalCount(DBHandler.MSG_ALL));
            return;
        }
        GetUniMsg request = new GetUniMsg(mInvoker, this);
        request.input = new GetUniMsgInput();
        // The account is read from the stored configuration key user_account. Only the account is
        // set on the input; its other fields keep their defaults.
        request.input.account = McsConfig.get("user_account");
        request.send();
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param)
    {
        // Events that arrive after pause, cancel or a finished count are dropped, so one run
        // reports at most one final result from here.
        if (status != McsStatus.running)
        {
            return 0;
        }
        if (event == McsEvent.success && ((GetUniMsg) request).output != null)
        {
            done(((GetUniMsg) request).output.totalNum);
        }
        else if (event == McsEvent.success || event == McsEvent.error)
        {
            status = McsStatus.failed;
            callback(McsEvent.error, request.result.mcsError, request.result.mcsDesc, null);
        }
        return 0;
    }

    private void done(int count)
    {
        status = McsStatus.succeed;
        McsParam param = new McsParam();
        param.paramInt = new int[] {count};
        callback(McsEvent.success, McsError.McsError, null, param);
    }

    @Override
    public void pause()
    {
        status = McsStatus.paused;
    }

    @Override
    public void cancel()
    {
        status = McsStatus.canceled;
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param)
    {
        // result is stored before the callback runs, so the receiver can read the error and
        // description from the operation it is handed.
        result.mcsError = error;
        result.mcsDesc = desc;
        if (callback != null)
        {
            callback.msgCallback(mInvoker, this, event, param, null);
        }
    }
}
