/*
 * On the dialog's OK button, deletes the chat session for the message manager's current topic
 * through the screen held by the given DeleteChatClickListener.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DialogOkListener2 implements DialogInterface.OnClickListener {
    private final DeleteChatClickListener listener;

    DialogOkListener2(DeleteChatClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.screen.deleteSession(listener.screen.messageManager.getCurTopic());
    }
}
