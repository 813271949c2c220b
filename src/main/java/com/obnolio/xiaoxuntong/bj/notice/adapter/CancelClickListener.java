/*
 * Negative-button handler for the delete-image confirmation. It only dismisses the dialog and
 * leaves the image list unchanged.
 */
package com.obnolio.xiaoxuntong.bj.notice.adapter;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final DeleteImageClickListener owner;

	CancelClickListener(DeleteImageClickListener owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
