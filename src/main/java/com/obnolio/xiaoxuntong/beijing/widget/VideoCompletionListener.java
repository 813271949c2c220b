/*
 * Forwards MediaPlayer playback completion to the player view's state listener as state 100 with a
 * null payload, after logging a warning; without a listener only the log happens.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.media.MediaPlayer;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayerView videoPlayerView;

    VideoCompletionListener(VideoPlayerView videoPlayerView) {
        this.videoPlayerView = videoPlayerView;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        LogUtils2.logWarning("itper", "播放完毕");
        if (videoPlayerView.stateListener != null) {
            videoPlayerView.stateListener.onStateChanged(100, null);
        }
    }
}
