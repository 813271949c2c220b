/*
 * A Handler for the video player screen that adds no behaviour of its own; each message goes to
 * the base class handling.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Handler;
import android.os.Message;

class MessageHandler3 extends Handler {

    final VideoPlayerScreen2 owner;

    MessageHandler3(VideoPlayerScreen2 screen) {
        super();
        this.owner = screen;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
