/*
 * Routes connection events, posted as numbered messages, back into the message service on the
 * handler's thread. Success marks the link connected, checks for a new version and logs in unless
 * the session's need-login flag is 1. A drop or failure sets connect state 2 and schedules a
 * heartbeat, and incoming bytes go to command dispatch. Code 6 shuts the client down and
 * reconnects later through code 7.
 */
package com.obnolio.xiaoxuntong.bj.service;

import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ConnectionHandler extends Handler {

    final MessageService service;

    ConnectionHandler(MessageService service) {
        this.service = service;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LogUtils2.logWarning("BJ", "connect success");
                service.setConnected(true);
                service.autoCheckNewVersion();
                if (UserFileCache.getInstance().getUserSession().getNeedLogin() != 1) {
                    service.login2();
                }
                return;
            case 2:
                LogUtils2.logWarning("BJ", "connect disconnected");
                service.setConnectState(2);
                service.scheduleHeartbeat();
                return;
            case 3:
                LogUtils2.logWarning("BJ", "connect failed");
                service.setConnectState(2);
                service.scheduleHeartbeat();
                return;
            case 4:
                service.dispatchCommand((byte[]) msg.obj);
                return;
            case 5:
                LogUtils2.logWarning("BJ", "send progress");
                // The message id and percent arrive in the message's data bundle, not in arg1 or
                // obj.
                service.updateMessageStatus(msg.getData().getLong("msg_id"), msg.getData().getInt("process"));
                return;
            case 6:
                service.shutdownClient();
                // The reconnect runs 5000 ms later as case 7 on this same handler.
                sendEmptyMessageDelayed(7, 5000);
                return;
            case 7:
                service.reconnect2();
                return;
            default:
                return;
        }
    }
}
