/*
 * Click handler that, once the network check passes, stops any audio that is playing. It then
 * makes the message manager's list hold only the selected message, sets the sync state to 2 and
 * shows screen 59.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.message.ChatMessage;

import java.util.Vector;

class SendMessageClickListener3 implements View.OnClickListener {
    final ContactScreen owner;

    SendMessageClickListener3(ContactScreen contactScreen) {
        this.owner = contactScreen;
    }

    @Override
    public void onClick(View view) {
        // If the check fails, nothing is changed and no screen switch happens.
        if(!this.owner.checkNetConnected()) {
            return;
        }

        ChatMessage current = this.owner.messageManager.getSelectedMessage();
        // -1 means no message is playing; otherwise the current message goes through stopAudio
        // before the screen changes.
        if(this.owner.playingMsgId != -1) {
            this.owner.stopAudio(current);
        }

        Vector<ChatMessage> messages = new Vector<>();
        // Asks for the selected message again; the new list always has exactly one element, even
        // if that element is null.
        messages.add(this.owner.messageManager.getSelectedMessage());
        this.owner.messageManager.setMessageList(messages);
        this.owner.messageManager.setSyncState((byte)2);
        this.owner.engine.showScreen(59);
    }
}
