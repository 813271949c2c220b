/*
 * Click handler on the message list screen that stops audio playback if an audio id is set, calls
 * hiddenKeyboard, makes the action grid visible when it is not shown, and switches input mode 1 to
 * mode 0.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class KeyboardToggleListener implements View.OnClickListener {
    final MessageListScreen screen;

    KeyboardToggleListener(MessageListScreen messagelistscreen) {
        this.screen = messagelistscreen;
    }

    @Override
    public void onClick(View view) {
        // -1 marks that no audio is playing.
        if (screen.playingAudioId != -1L) {
            screen.stopPlayingAudio();
        }
        if (screen.actionGrid.isShown()) {
            screen.hiddenKeyboard();
        } else {
            screen.hiddenKeyboard();
            screen.actionGrid.setVisibility(View.VISIBLE);
        }
        if (screen.inputMode == 1) {
            screen.setInputMode(0);
        }
    }
}
