/*
 * Handler subclass holding the portrait clip screen; it uses Handler's no-argument constructor, so
 * it binds to the looper of the thread that creates it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Handler;
import android.os.Message;

class MessageHandler4 extends Handler {
    final PortraitClipScreen2 owner;

    MessageHandler4(PortraitClipScreen2 portraitClipScreen2) {
        this.owner = portraitClipScreen2;
    }

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
    }
}
