/*
 * Handler bound to a PortraitClipScreen whose handleMessage reads the message's what code without
 * acting on it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Handler;
import android.os.Message;

class OwnerHandler extends Handler {
    final PortraitClipScreen owner;

    OwnerHandler(PortraitClipScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        int i = message.what;
    }
}
