/*
 * Dialog button handler that only dismisses the dialog it is attached to.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.DialogInterface;

 class DismissDialogListener implements
		DialogInterface.OnClickListener {
	
	final NoticeSendFragment owner;

	DismissDialogListener(NoticeSendFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}
}
