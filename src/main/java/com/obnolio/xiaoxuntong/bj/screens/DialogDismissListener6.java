/*
 * Dialog button handler that only dismisses the dialog it belongs to, whichever button was
 * pressed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DialogDismissListener6 implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

	DialogDismissListener6(ForumPublishTopicScreen owner)
	{
		this.owner = owner;
	}

	final ForumPublishTopicScreen owner;
}
