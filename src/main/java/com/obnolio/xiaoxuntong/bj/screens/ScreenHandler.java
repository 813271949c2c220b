/*
 * A Handler tied to a VideoRecorderScreen that only passes each message to the base Handler,
 * adding no handling of its own.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Handler;
import android.os.Message;

class ScreenHandler extends Handler {
    private final VideoRecorderScreen screen;

    ScreenHandler(VideoRecorderScreen aContactDetailScreen) {
        this.screen = aContactDetailScreen;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
