/*
 * Click handler for a MessageListScreen that stops audio playback and sends the recorded audio. It
 * then hides the preview panel and its background.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ProfileHideClickListener
implements View.OnClickListener {
    final MessageListScreen owner;

    ProfileHideClickListener(MessageListScreen messageListScreen) {
        this.owner = messageListScreen;
    }

    @Override
    public void onClick(View view) {
        this.owner.stopPlayingAudio();
        this.owner.sendRecordedAudio();
        this.owner.previewPanel.setVisibility(View.GONE);
        this.owner.previewBg.setVisibility(View.GONE);
    }
}
