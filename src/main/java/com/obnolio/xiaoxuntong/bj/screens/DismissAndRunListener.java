/*
 * Dialog button handler that dismisses the dialog and then calls closeScreen on the owning
 * ForumSendTopicScreen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DismissAndRunListener implements DialogInterface.OnClickListener {
	final ForumSendTopicScreen owner;

	DismissAndRunListener(ForumSendTopicScreen forumsendtopicscreen) {
		this.owner = forumsendtopicscreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.closeScreen();
	}
}
