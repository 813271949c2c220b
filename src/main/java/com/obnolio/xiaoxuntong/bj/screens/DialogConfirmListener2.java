package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

/**
 * Dialog confirm handler that closes the owner's swipe menu, then dismisses the dialog.
 */
class DialogConfirmListener2 implements android.content.DialogInterface.OnClickListener {

	final DeletePresetContactClickListener owner;

	DialogConfirmListener2(DeletePresetContactClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.swipeLayout.close();
		dialog.dismiss();
	}
}
