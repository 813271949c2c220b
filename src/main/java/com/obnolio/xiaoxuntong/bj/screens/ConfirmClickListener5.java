/*
 * Click listener that makes the owning message list show its audio preview, then stop preview
 * audio, in that order.
 */
package com.obnolio.xiaoxuntong.bj.screens;

class ConfirmClickListener5 implements android.view.View.OnClickListener {
    final MessageListScreen owner;

    ConfirmClickListener5(final MessageListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final android.view.View v) {
        owner.showAudioPreview();

        owner.stopPreviewAudio();
    }
}
