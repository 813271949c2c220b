/*
 * Completion callback for the message list screen: when playback ends it calls stopPreviewAudio
 * and then showAudioPreview, in that order.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final MessageListScreen owner;

    PlaybackCompletionListener(MessageListScreen messageListScreen) {
        this.owner = messageListScreen;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        this.owner.stopPreviewAudio();
        this.owner.showAudioPreview();
    }
}
