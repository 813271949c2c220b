package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/** Delete in the personal page's comment popup: deletes the chosen comment when online. */
class NetCheckedClickListener implements View.OnClickListener {
	final PersonalForumScreen owner;

	NetCheckedClickListener(PersonalForumScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!owner.checkNetConnected()) {
			return;
		}
		owner.deleteComment4(owner.selectedCommentId);
		owner.commentPopup.dismiss();
	}
}
