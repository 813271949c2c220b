/*
 * Send-confirmation button handler: it dismisses the dialog first, then resets the owning
 * NoticeSendFragment.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.DialogInterface;

class SendConfirmListener implements DialogInterface.OnClickListener {
	
	final NoticeSendFragment owner;

	SendConfirmListener(NoticeSendFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
		this.owner.reset();
	}

}
