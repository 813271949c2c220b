package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/** Delete in the detail's comment popup: deletes the comment when online. */
class ConfirmDeleteClickListener implements View.OnClickListener {
	final ForumTopicDetailScreen owner;
	final long commentId;

	ConfirmDeleteClickListener(ForumTopicDetailScreen owner, long commentId) {
		this.owner = owner;
		this.commentId = commentId;
	}

	@Override
	public void onClick(View v) {
		if (!owner.checkNetConnected()) {
			return;
		}
		owner.deleteComment2(owner.pendingDeleteCommentId);
		owner.deleteCommentPopup.dismiss();
	}
}
