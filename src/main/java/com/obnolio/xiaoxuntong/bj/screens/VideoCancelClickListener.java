package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/** Cancel on the recorder: a running recording stops, its file is dropped and the screen is left. */
class VideoCancelClickListener implements View.OnClickListener {
    final VideoRecorderScreen screen;

    VideoCancelClickListener(VideoRecorderScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (screen.recorder.recording) {
            screen.recorder.stopRecord();
        }
        screen.recorder.deleteVideoFile();
        screen.onBack();
    }
}
