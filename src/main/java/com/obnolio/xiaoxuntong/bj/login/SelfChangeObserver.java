/*
 * On each change notification, this content observer logs the selfChange flag with the current
 * time. If it was given a non-null handler, it then posts a message with what = 1 to that handler
 * two seconds later. The same handler is passed to ContentObserver, so the handler also delivers
 * the onChange callbacks.
 */
package com.obnolio.xiaoxuntong.bj.login;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

public class SelfChangeObserver extends ContentObserver {

    private Handler handler;

    public SelfChangeObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LogUtils2.logWarning("dcc", "selfChange=" + selfChange + ", " + System.currentTimeMillis());
        Message msg = new Message();
        msg.what = 1;
        if (handler != null) {
            // 交由handler处理
            handler.sendMessageDelayed(msg, 2000);
        }
    }
}
