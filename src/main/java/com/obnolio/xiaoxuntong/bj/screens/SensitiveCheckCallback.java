package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.Toast;

import com.obnolio.xiaoxuntong.bj.notice.NoticeCallback;

/** The content check of one chosen forum: a passed check publishes the topic there. */
class SensitiveCheckCallback implements NoticeCallback {
	final ForumSendTopicScreen owner;
	final int index;

	SensitiveCheckCallback(ForumSendTopicScreen owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onComplete() {
		owner.publishTopic(owner.selectedForumIds.get(index));
	}

	@Override
	public void onError(String message) {
		owner.cancelInProgress();
		Toast.makeText(owner.engine.getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
