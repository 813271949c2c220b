/*
 * Acts on a dialog button by dropping the message manager's list and sync state, opening screen
 * 60, and then dismissing the dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import java.util.Vector;

class ClearSelectionListener
    implements android.content.DialogInterface.OnClickListener
{

    ClearSelectionListener( FavoriteMsgDialogClickListener sc)
    {
    	owner = sc;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    	// The list is set to null rather than emptied, and the sync state is reset to 0 along with
    	// it.
    	owner.owner.messageManager.setMessageList((Vector)null);
    	owner.owner.messageManager.setSyncState((byte)0);
    	owner.owner.engine.showScreen(60);
        dialog.dismiss();
    }

	final FavoriteMsgDialogClickListener owner;
}
