/*
 * Dialog handler that deletes the chosen messages from the selected favorite, refreshes the owning
 * FavoriteEditFragment without syncing, clears the selection and opens screen 60 once the favorite
 * holds no messages.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class ClearListClickListener implements DialogInterface.OnClickListener {

    final FavoriteDeleteClickListener owner;

    ClearListClickListener(FavoriteDeleteClickListener owner) {
        this.owner = owner ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	FavoriteEditFragment screen = owner.owner;
         screen.deleteFavoriteMessages(screen.messageManager.getSelectedFavorite(), screen.selectedMessages);
         screen.refresh(false);
         // The selection is cleared only after the deletion has used it.
         screen.selectedMessages.removeAllElements();
         if(screen.messageManager.getSelectedFavorite().getMessageCount()<=0){//自动跳转
             screen.engine.showScreen(60);
         }
    }
}
