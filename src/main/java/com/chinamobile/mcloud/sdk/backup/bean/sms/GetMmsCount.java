/*
 * Asks the message service for a message count on a background thread and reports the result to
 * the caller's Handler. getMsgCountMsc builds a SumMsg with the shared callback and executes it.
 * When the callback receives a success event, it copies the first int parameter into totalCount
 * and posts it; on an error event it posts a failure message. The isLocal flag chosen at
 * construction selects both the SumMsg type argument and which pair of message codes is posted.
 */
package com.chinamobile.mcloud.sdk.backup.bean.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.mcloud.sdk.backup.util.LogUtil;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.msg.MsgCallback;
import com.huawei.mcs.cloud.msg.api.MsgAPI;
import com.huawei.mcs.cloud.msg.node.MsgNode;
import com.huawei.mcs.cloud.msg.operation.SumMsg;

import java.util.Observable;
import java.util.Observer;

public class GetMmsCount implements Observer{

    private static final String TAG = "GetMmsCount";
    private Handler mHandler;
    /**
     * Last count read from a success event; it stays at its previous value, initially 0, when the
     * event carries no int array.
     */
    private int totalCount;
    private boolean isLocal;

    public GetMmsCount(Context context, String msisdn, Handler handler, boolean isLocal) {
        this.mHandler = handler;
        this.isLocal = isLocal;
    }

    private MsgCallback msgCallback = new MsgCallback() {
        @Override
        public int msgCallback(Object o, McsOperation operation, McsEvent event, McsParam param,
                               MsgNode[] nodes) {
            switch (event) {
                case success:
                    // Must run before getCloudSucc, which posts whatever totalCount holds at that
                    // moment.
                    getIntParam(param);
                    getCloudSucc(totalCount);
                    break;
                case error:
                    getCloudFail();
                    break;
                default:
                    break;
            }
            return 0;
        }
    };

    private void getCloudSucc(int totalCount) {
        Message msg = mHandler.obtainMessage();
        msg.what = isLocal ? 0x80000005 : 0x80000009;
        msg.obj = totalCount;
        msg.sendToTarget();
    }

    private void getCloudFail() {
        Message msg = mHandler.obtainMessage();
        msg.what = isLocal ? 0x80000006 : 0x80000008;
        msg.sendToTarget();
    }

    private void getIntParam(McsParam param) {
        int[] intArray = param.paramInt;
        if (intArray != null) {
            totalCount = intArray[0];
        }
    }

    public void getMsgCountMsc() {
        new Thread() {
            @Override
            public void run() {
                SumMsg sumMsg = (SumMsg) MsgAPI.sumMsg(this, isLocal ? msgCallback : msgCallback, isLocal ? 1 : 0);
                sumMsg.exec();
                LogUtil.d(TAG, "getMsgCountMsc GetMmsCount was called");
                super.run();
            }
        }.start();
    }

    @Override
    public void update(Observable observable, Object o) {
    }
}
