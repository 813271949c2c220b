/*
 * Handles a dialog button on the favorites screen by branching on the message manager's sync
 * state. State 1 with a sync callback adds the selected favorite. State 2 with a non-empty message
 * list moves it from the previous favorite to the selected one. Both paths then show a result
 * dialog whose button listener holds this object; any other state does nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class FavoriteMsgDialogClickListener implements
		android.content.DialogInterface.OnClickListener {

	final FavoriteListScreen owner;

	FavoriteMsgDialogClickListener(FavoriteListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int ret = 0;
		if (owner.messageManager.getSyncCallback() != null
				&& owner.messageManager.getSyncState() == 1) {
			ret = owner.addFavoriteMsg(owner.messageManager.getSelectedFavorite());
			// A return of -1 from addFavoriteMsg shows the success string. Any other value is
			// passed to setMessage as a string resource id.
			if(ret == -1){
				new AlertDialog.Builder(owner.context)
						.setTitle(StringIds.tip).setMessage(
								StringIds.favorite_msg_suceess).setNegativeButton(
								StringIds.confirm, new ClearConfirmListener(this)).show();
			}else {
				new AlertDialog.Builder(owner.context)
						.setTitle(StringIds.tip).setMessage(
								ret).setNegativeButton(
								StringIds.confirm, new ClearMessagesListener(this)).show();
			}
			
		} else if (owner.messageManager.getMessageList() != null
				&& owner.messageManager.getMessageList().size() > 0
				&& owner.messageManager.getSyncState() == 2) {
			// The reallot call returns nothing that is checked, so this branch shows the success
			// message whenever it runs.
			owner.reAllotFavoriteMsg(owner.messageManager.getPreviousFavorite(), owner.messageManager.getSelectedFavorite());
			new AlertDialog.Builder(owner.context)
					.setTitle(StringIds.tip)
					.setMessage(StringIds.favorite_msg_suceess)
					.setNegativeButton(StringIds.confirm, new ClearSelectionListener(this))
					.show();
		}
	}

}
