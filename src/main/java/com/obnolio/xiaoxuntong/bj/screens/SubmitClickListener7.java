/*
 * On click in a ContactScreen, stops audio playback when needed and then navigates back through
 * the engine.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.message.ChatMessage;

class SubmitClickListener7 implements android.view.View.OnClickListener {

    final ContactScreen screen;

    SubmitClickListener7(ContactScreen contactscreen) {
        screen = contactscreen;
    }

    @Override
    public void onClick(View v) {
        ChatMessage currentMsg;
        currentMsg = screen.messageManager.getSelectedMessage();
        // Only a playingMsgId other than -1 leads to stopAudio, which is passed the message that
        // getSelectedMessage returns.
        if (screen.playingMsgId != -1)
            screen.stopAudio(currentMsg);
        screen.engine.goBack();
    }
}
