/*
 * Deletes the forum screen's selected topic when confirmed, but only while the network is
 * connected.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class ConfirmActionListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // With no connection nothing is deleted and the dialog stays open.
        if(owner.checkNetConnected())
        {
            owner.deleteTopic(owner.selectedTopicId);
            dialog.dismiss();
        }
    }

	final PersonalForumScreen owner;

    ConfirmActionListener( PersonalForumScreen me)
    {
    	owner = me;
    }
}
