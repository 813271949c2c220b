package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class ConfirmWaitClickListener implements DialogInterface.OnClickListener {
	final DeleteTopicsClickListener owner;

	ConfirmWaitClickListener(DeleteTopicsClickListener deletetopicsclicklistener) {
		this.owner = deletetopicsclicklistener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Progress is shown before deleteTopics starts. owner.owner is the screen held by
		// DeleteTopicsClickListener.
		owner.screen.showInProgress(StringIds.wait, true, true);
		owner.screen.requestDeleteSessions2();
	}
}
