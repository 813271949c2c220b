package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;

class VideoRecordClickListener implements View.OnClickListener {
    final VideoRecorderScreen screen;

    VideoRecordClickListener(VideoRecorderScreen videoRecorderFragment) {
        this.screen = videoRecorderFragment;
    }

    public void onClick(View view) {
        // The icon shows the next action: after stopping it becomes "start", after starting it
        // becomes "stop".
        if (this.screen.recorder.recording) {
            this.screen.shootButton.setImageResource(DrawableIds.video_record_start);
            this.screen.recorder.stopRecord();
            return;
        }
        this.screen.shootButton.setImageResource(DrawableIds.video_record_stop);
        this.screen.recorder.startRecord();
    }
}
