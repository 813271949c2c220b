package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

/**
 * Dialog button handler that only closes the dialog it belongs to.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

	final ContactListScreen owner;
	
	DismissDialogListener(ContactListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
