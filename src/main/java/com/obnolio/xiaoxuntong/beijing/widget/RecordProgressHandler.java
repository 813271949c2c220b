/*
 * Handles the recorder's countdown messages: each one reports the formatted remaining time to the
 * record listener, and recording is finished when the count reaches the limit.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

class RecordProgressHandler extends Handler {

    final VideoRecorderView recorderView;

    RecordProgressHandler(VideoRecorderView recorderView) {
        this.recorderView = recorderView;
    }

    @Override
    public void handleMessage(Message msg) {
        recorderView.recordListener.onRecordResult(0,
                CommonUtil2.formatDuration(((Integer) msg.obj)));
        // Exact equality, so finishRecording runs only on the tick where timeCount equals
        // recordMaxTime.
        if (recorderView.timeCount == recorderView.recordMaxTime) {
            recorderView.finishRecording();
        }
    }
}
