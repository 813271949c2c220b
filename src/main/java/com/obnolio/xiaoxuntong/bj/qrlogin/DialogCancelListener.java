/*
 * Cancel listener for ScanLoginScreen's camera-error dialog; cancelling that dialog triggers no
 * action here.
 */
package com.obnolio.xiaoxuntong.bj.qrlogin;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

	final ScanLoginScreen screen;

	DialogCancelListener(ScanLoginScreen screen) {
		this.screen = screen;
	}

	public void onCancel(DialogInterface dialog) {

	}
}
