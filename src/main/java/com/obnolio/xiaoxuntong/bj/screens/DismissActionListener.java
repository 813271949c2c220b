package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class DismissActionListener implements DialogInterface.OnClickListener {
	final DeletePresetContactClickListener2 owner;

	DismissActionListener(DeletePresetContactClickListener2 deletepresetcontactclicklistener2) {
		this.owner = deletepresetcontactclicklistener2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The preset contact is deleted through owner.owner before the dialog is dismissed.
		owner.owner.deletePresetContact();
		dialog.dismiss();
	}
}
