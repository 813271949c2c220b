/*
 * Acts on a dialog button by clearing the favorite manager's sync callback and sync state, then
 * refreshing the screen held by the enclosing favorite-message listener.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;

class ClearMessagesListener
    implements android.content.DialogInterface.OnClickListener
{

    ClearMessagesListener( FavoriteMsgDialogClickListener sc)
    {
    	owner = sc;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    	FavoriteManager.getInstance().setSyncCallback((MessageItem)null);
    	FavoriteManager.getInstance().setSyncState((byte)0);
        // Refresh is called with false only after both resets, so it redraws from the cleared sync
        // state.
        owner.owner.refresh(false);
    }

	final FavoriteMsgDialogClickListener owner;
}
