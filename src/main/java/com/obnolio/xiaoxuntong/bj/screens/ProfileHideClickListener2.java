/*
 * Click handler that stops audio playback and hides the MessageListScreen's preview panel and
 * background without calling sendRecordedAudio.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ProfileHideClickListener2
implements View.OnClickListener {
    final MessageListScreen owner;

    ProfileHideClickListener2(MessageListScreen messageListScreen) {
        this.owner = messageListScreen;
    }

    @Override
    public void onClick(View view) {
        this.owner.stopPlayingAudio();
        this.owner.previewPanel.setVisibility(View.GONE);
        this.owner.previewBg.setVisibility(View.GONE);
    }
}
