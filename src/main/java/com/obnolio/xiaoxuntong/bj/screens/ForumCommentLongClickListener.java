/*
 * Handles a long press on a forum comment. Unless the owner's one-shot skipContextMenu flag is
 * set, it opens the copy dialog and stores the pressed comment's text in owner.copiedText.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.adapter.TopicListAdapter;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ForumCommentLongClickListener implements TopicListAdapter.OnCommentLongClickListener {

	final ForumTopicListScreen owner;

	ForumCommentLongClickListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onCommentLongClick(int topicPos, int commentPos, View v) {
		LogUtils2.logWarning("dcc", "topicPos=" + topicPos + ", commentPos="
				+ commentPos);
		// Negative positions are ignored.
		if (topicPos >= 0 && commentPos >= 0) {
			// The flag suppresses exactly one long press and is reset here.
			if (owner.skipContextMenu) {
				owner.skipContextMenu = false;
				return;
			}
			owner.showCopyDialog();
			owner.copiedText = owner.topicManager
					.getTopics().get(topicPos).getComments()
					.get(commentPos).getContent();
		}
	}

}
