/*
 * Closes the dialog whose button was clicked; no screen state changes, whichever button it was.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DialogDismissOnlyListener
    implements android.content.DialogInterface.OnClickListener
{

    DialogDismissOnlyListener( ClassMemberScreen rm)
    {
    	owner = rm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

	final ClassMemberScreen owner;
}
