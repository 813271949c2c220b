/*
 * Dialog button handler that clears the owning screen's message manager sync state, dropping its
 * sync callback and setting the state to 0, then refreshes the screen with force false.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.message.MessageItem;

class ClearConfirmListener implements DialogInterface.OnClickListener {
    final FavoriteMsgDialogClickListener screen;

    ClearConfirmListener(FavoriteMsgDialogClickListener screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dlg, int id) {
        screen.owner.messageManager.setSyncCallback((MessageItem) null);
        screen.owner.messageManager.setSyncState((byte) 0);
        screen.owner.refresh(false);
    }
}
