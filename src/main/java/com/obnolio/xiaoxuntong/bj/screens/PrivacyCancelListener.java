/*
 * Dialog button handler that holds the general settings screen but only dismisses its own dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

class PrivacyCancelListener implements DialogInterface.OnClickListener {
	final GeneralSettings owner;
	PrivacyCancelListener(GeneralSettings owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
