/*
 * Confirms a favorite deletion by passing the message manager's selected favorite and message to
 * the outer screen's deleteFavoriteMessage. The button index is ignored.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DialogActionListener implements DialogInterface.OnClickListener {
    final DeleteFavoriteClickListener owner;

    DialogActionListener(DeleteFavoriteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.deleteFavoriteMessage(owner.owner.messageManager.getSelectedFavorite(), owner.owner.messageManager.getSelectedMessage());
    }
}
