/*
 * Dialog button handler tied to a FavoriteMsgItemClickListener that resets the shared
 * FavoriteManager's sync and then redraws the listener's owner.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;

class ClearMessagesDialogListener implements DialogInterface.OnClickListener {
    final FavoriteMsgItemClickListener listener;

    ClearMessagesDialogListener(FavoriteMsgItemClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The sync callback is cleared and the sync state set to 0 before the owner refreshes, so
        // the redraw sees the reset manager.
        FavoriteManager.getInstance().setSyncCallback((MessageItem) null);
        FavoriteManager.getInstance().setSyncState((byte) 0);
        this.listener.owner.refresh(false);
    }
}
