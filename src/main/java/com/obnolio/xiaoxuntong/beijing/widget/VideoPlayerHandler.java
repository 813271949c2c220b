/*
 * Turns each message into a state-0 callback on the player view's listener, passing msg.obj
 * formatted by CommonUtil2.formatDuration. msg.obj must hold an Integer for the unboxing cast, and
 * messages are dropped when no listener is set.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

class VideoPlayerHandler extends Handler {
    final VideoPlayerView videoPlayerView;

    VideoPlayerHandler(VideoPlayerView videoPlayerView) {
        this.videoPlayerView = videoPlayerView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (videoPlayerView.stateListener != null) {
            int delay = (int) msg.obj;
            videoPlayerView.stateListener.onStateChanged(0, CommonUtil2.formatDuration(delay));
        }
    }
}
