/*
 * Dialog button handler for ContactDetailFragment2 that only asks the engine to go back. It
 * ignores which button was pressed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class DialogCancelListener2 implements DialogInterface.OnClickListener {
	final ContactDetailFragment2 owner;

	DialogCancelListener2(ContactDetailFragment2 contactdetailfragment2) {
		this.owner = contactdetailfragment2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		((BaseFragment) owner).engine.goBack();
	}
}
