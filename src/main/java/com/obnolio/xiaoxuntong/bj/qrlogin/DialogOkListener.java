/*
 * Positive-button listener for ScanLoginScreen's camera-error dialog; its click does nothing
 * beyond the dialog's default dismissal.
 */
package com.obnolio.xiaoxuntong.bj.qrlogin;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {

	final ScanLoginScreen screen;

	DialogOkListener(ScanLoginScreen screen) {
		this.screen = screen;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
