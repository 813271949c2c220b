/*
 * A Runnable that, once per second while the player's handler exists, sends that handler a message
 * with the remaining playback time in whole seconds.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.os.Message;

class ProgressTicker implements Runnable {

    final VideoPlayerView playerView;

    ProgressTicker(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run() {
        // Once handler is null the task does not repost, which ends the ticking.
        if (playerView.handler != null) {
            // 如果你想做一个重复任务，必需在run()函数的第一行，将下一
            // 次任务开启,run函数的任务要求你必需在指定时间内完成
            playerView.handler.postDelayed(this, 1000);
            Message message = new Message();
            message.what = 0;
            int remain = playerView.duration - playerView.mediaPlayer.getCurrentPosition();
            // Rounds up: 4500 ms remaining gives 5, and 4000 ms gives 4.
            message.obj = remain % 1000 == 0 ? (remain / 1000) : (remain / 1000 + 1);
            playerView.handler.sendMessage(message);
        }
    }
}
