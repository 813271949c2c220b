/*
 * Maps player state codes from VideoPlayerView to updates on VideoPlayerScreen2. It updates the
 * duration label, swaps the start button image, or shows an error toast and leaves the screen.
 * Unlisted codes do nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.TextUtils;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.beijing.widget.VideoPlayerView;

class VideoPlayerCallback implements VideoPlayerView.VideoStateListener {
    final VideoPlayerScreen2 screen;

    VideoPlayerCallback(VideoPlayerScreen2 screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onStateChanged(int state, String text) {
        switch(state) {
            // State 0 updates the duration only with non-empty text, so an empty update keeps the
            // previous label.
            case 0:
                if(!TextUtils.isEmpty(text)) {
                    this.screen.durationText.setText(text);
                }
                break;
            case 1:
                // State 1 shows the stop image. States 2, 3 and 100 all show the start image.
                this.screen.startButton.setImageResource(DrawableIds.video_play_stop);
                break;
            case 2:
            case 3:
                this.screen.startButton.setImageResource(DrawableIds.video_play_start);
                break;
            case 4:
                // State 4 toasts that the file does not exist and goes back through the engine.
                Toast.makeText(this.screen.getActivity(), "文件不存在！", Toast.LENGTH_SHORT).show();
                this.screen.engine.goBack();
                break;
            case 100:
                this.screen.startButton.setImageResource(DrawableIds.video_play_start);
                break;
            case 400:
                // State 400 shows a long toast about a file error and the recording permission,
                // then leaves through the screen's own onBack rather than engine.goBack.
                Toast.makeText(this.screen.engine.getActivity(), "文件错误，请检查是否打开录音权限", Toast.LENGTH_LONG).show();
                this.screen.onBack();
        }

    }
}
