/*
 * Dialog button handler that closes the dialog, then moves the teaching-info settings screen back
 * through its engine.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class ConfirmDismissClickListener implements DialogInterface.OnClickListener {
	private final SettingChangeTeachInfoScreen host;

	ConfirmDismissClickListener(SettingChangeTeachInfoScreen host) {
		this.host = host;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		host.engine.goBack();
	}	
}
