/*
 * Positive button handler for the clear-content dialog. It reaches the sending fragment through
 * the owning ClearContentClickListener, empties its content field and then dismisses the dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.DialogInterface;

class ClearConfirmListener implements DialogInterface.OnClickListener {

	final ClearContentClickListener owner;

	ClearConfirmListener(ClearContentClickListener listener) {
		this.owner = listener;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		owner.owner.content.setText("");
		dialog.dismiss();
	}

}
