/*
 * Dialog button handler that removes FavoriteManager's sync callback and sets its sync state to 0.
 * It then refreshes the screen held by the owning FavoriteMsgItemClickListener.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;

class ClearMessageDialogListener implements DialogInterface.OnClickListener {
	final FavoriteMsgItemClickListener owner;

	ClearMessageDialogListener(FavoriteMsgItemClickListener favoritemsgitemclicklistener) {
		this.owner = favoritemsgitemclicklistener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The callback is removed before the state is reset, so no callback is registered when the
		// sync state becomes 0.
		FavoriteManager.getInstance().setSyncCallback(null);
		FavoriteManager.getInstance().setSyncState((byte) 0);
		// The refresh gets false because the click did not come from a notification.
		owner.owner.refresh(false);
	}
}
