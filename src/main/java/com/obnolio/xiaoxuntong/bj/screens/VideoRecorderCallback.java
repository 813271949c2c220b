/*
 * Maps result codes from the video recorder view onto the recorder screen. Code 0 writes the
 * message into the time text, 100 submits the recording, 200 resets the shoot button image, and
 * 300 reports the missing camera permission and leaves.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.beijing.widget.VideoRecorderView;

class VideoRecorderCallback implements VideoRecorderView.RecordListener {
    final VideoRecorderScreen owner;

    VideoRecorderCallback(VideoRecorderScreen ownerScreen) {
        owner = ownerScreen;
    }

    @Override
    public void onRecordResult(int code, String message) {
        // Any other code matches no case and returns without effect.
        switch (code) {
            case 0: {
                owner.timeText.setText(message);
                return;
            }
            case 100: {
                owner.submitRecording();
                return;
            }
            case 200: {
                owner.shootButton.setImageResource(DrawableIds.video_record_start);
                return;
            }
            case 300: {
                Toast.makeText(owner.getActivity(), StringIds.no_camera_permission, Toast.LENGTH_LONG).show();
                owner.onBack();
                return;
            }
        }

    }
}
