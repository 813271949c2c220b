/*
 * Closes the clicked dialog and resets the draft of its ForumPublishTopicScreen, whichever dialog
 * button was pressed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final ForumPublishTopicScreen owner;

    DialogDismissListener(ForumPublishTopicScreen owner) {
	this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
	owner.resetDraft();
    }

}
