/*
 * Closes the detail screen's delete-comment popup and does nothing else: no request is sent and
 * the pending comment id is left as it was.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/** Cancel in the detail's comment popup. */
class DialogDismissClickListener implements View.OnClickListener {
	final ForumTopicDetailScreen owner;

	DialogDismissClickListener(ForumTopicDetailScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.deleteCommentPopup.dismiss();
	}
}
