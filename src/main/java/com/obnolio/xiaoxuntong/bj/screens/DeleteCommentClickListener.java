/*
 * Deletes the forum comment whose id the owner keeps in deleteCommentId, then dismisses the
 * owner's delete popup.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class DeleteCommentClickListener implements View.OnClickListener {

	final ForumTopicListScreen owner;

	DeleteCommentClickListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		LogUtils2.logWarning("dcc", "showDeleteCommentUploadWindow deleteCommentId="
				+ owner.deleteCommentId);
		
		// With no network connection, nothing is deleted and the popup stays open.
		if (!owner.checkNetConnected()) {
			return;
		}
		
		owner.deleteComment3(
owner.deleteCommentId);
		owner.deleteCommentPopup.dismiss();
	}
}
