/*
 * Negative button handler for the clear-content confirmation dialog: it only dismisses the dialog,
 * so the notice text stays as it was.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final ClearContentClickListener owner;

	CancelDialogListener(ClearContentClickListener listener) {
		this.owner = listener;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}

}
