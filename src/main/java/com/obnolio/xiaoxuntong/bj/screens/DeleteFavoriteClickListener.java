/*
 * On click it checks the network, stops any playing audio, then asks the user to confirm deleting
 * a favorite; the confirm button hands this listener to DialogActionListener.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.message.ChatMessage;

class DeleteFavoriteClickListener implements View.OnClickListener {
    DeleteFavoriteClickListener(ContactScreen contactScreen) {
        
        owner = contactScreen;
    }
    
    @Override
    public void onClick(View view) {
        // Without a connection nothing happens: no audio is stopped and no dialog is shown.
        if (!(owner.checkNetConnected())) {
            return;
        }
        ChatMessage chatMessage = owner.messageManager.getSelectedMessage();
        // -1 means nothing is playing; otherwise the selected message is passed to stopAudio
        // first.
        if (owner.playingMsgId != -1L) {
            owner.stopAudio(chatMessage);
        }
        new AlertDialog.Builder(view.getContext()).setTitle(StringIds.tip)
                .setMessage(StringIds.del_favorite_msg_tip)
                .setPositiveButton(StringIds.confirm, new DialogActionListener(this))
                .setNegativeButton(StringIds.cancel, null)
                .show();
    }
    
    final ContactScreen owner;
}
