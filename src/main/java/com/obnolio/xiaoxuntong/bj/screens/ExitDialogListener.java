/*
 * Dialog button handler that only dismisses the dialog that was clicked; it holds the card select
 * screen but does not use it here.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	final MobileCardSelectScreen owner;
	ExitDialogListener(MobileCardSelectScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
