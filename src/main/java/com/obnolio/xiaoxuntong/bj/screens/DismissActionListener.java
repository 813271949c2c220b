package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DismissActionListener implements DialogInterface.OnClickListener {
	final DeletePresetContactClickListener2 owner;

	DismissActionListener(DeletePresetContactClickListener2 deletepresetcontactclicklistener2) {
		this.owner = deletepresetcontactclicklistener2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A preset class cannot be deleted: the swipe menu closes before the dialog is dismissed.
		owner.swipeLayout.close();
		dialog.dismiss();
	}
}
