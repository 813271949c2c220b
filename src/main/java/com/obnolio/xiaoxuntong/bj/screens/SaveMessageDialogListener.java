/*
 * Dialog button handler for a long-pressed quick message. It takes the message's getSender value,
 * passes it to the owning screen's getMessageContent, then copies that same string to the
 * clipboard.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class SaveMessageDialogListener implements DialogInterface.OnClickListener {
    final QuickMessageLongClickListener screen;

    SaveMessageDialogListener(QuickMessageLongClickListener screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String content = screen.message.getSender();
        screen.adapter.screen.getMessageContent(content);
        screen.adapter.screen.copyToClipboard(content);
    }
}
