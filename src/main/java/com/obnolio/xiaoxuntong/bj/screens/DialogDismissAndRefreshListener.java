/*
 * Handles a dialog button on the class member screen by closing the dialog and then asking the
 * screen to send the activation SMS.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DialogDismissAndRefreshListener
    implements android.content.DialogInterface.OnClickListener
{

    DialogDismissAndRefreshListener( ClassMemberScreen rm)
    {
    	owner = rm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        owner.sendActivationSms();
    }

	final ClassMemberScreen owner;
}
