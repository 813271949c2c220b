/*
 * Dismisses the popup held in the owner's commentPopup field, whichever one that field holds when
 * the tap happens.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/** Cancel in the personal page's comment popup. */
class DismissDialogClickListener5 implements View.OnClickListener {
	final PersonalForumScreen owner;

	DismissDialogClickListener5(PersonalForumScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.commentPopup.dismiss();
	}
}
