/*
 * A Runnable that reposts itself every second, counts elapsed recording seconds on the recorder
 * view and sends the remaining seconds to its handler.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.os.Message;

class RecordCountdownTicker implements Runnable {

    final VideoRecorderView recorderView;

    RecordCountdownTicker(VideoRecorderView recorderView) {
        this.recorderView = recorderView;
    }

    @Override
    public void run() {
        recorderView.handler.postDelayed(this, 1000);
        recorderView.timeCount++;
        Message message = new Message();
        message.what = 0;
        // With recordMaxTime 10, the third tick sends 7.
        int remain = recorderView.recordMaxTime - recorderView.timeCount;
        message.obj = remain;
        recorderView.handler.sendMessage(message);
    }
}
