package com.chinamobile.mcloud.sdk.backup.logic;

import android.content.Context;

import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;

/** Base of the backup module's logic classes: their context, and results sent as messages. */
public class BasicLogic {
    protected Context mContext;

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Hands a result to the screens through the message centre. */
    protected void sendMessage(int what, Object obj) {
        MessageCenter.getInstance().sendMessage(what, obj);
    }
}
