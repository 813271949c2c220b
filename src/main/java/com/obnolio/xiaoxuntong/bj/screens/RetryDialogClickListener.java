/*
 * Dialog button listener that resets the favorites of the screen behind its owning listener,
 * clearing the message list and setting sync state 0. It then shows screen 60 and dismisses the
 * dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

import java.util.Vector;

class RetryDialogClickListener implements DialogInterface.OnClickListener {
	final FavoriteMsgItemClickListener owner;

	RetryDialogClickListener(FavoriteMsgItemClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.favorites.setMessageList((Vector) null);
		owner.owner.favorites.setSyncState((byte) 0);
		
		((BaseFragment)owner.owner).engine.showScreen(60);
		dialog.dismiss();
	}
	

}
