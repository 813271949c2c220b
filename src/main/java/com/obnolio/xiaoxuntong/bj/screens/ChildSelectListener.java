package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.adapter.ForumListAdapter;

/** Long press on a comment of the personal page: offers to copy its text. */
class ChildSelectListener implements ForumListAdapter.OnLongClickListener {
	final PersonalForumScreen owner;

	ChildSelectListener(PersonalForumScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onLongPress(int position, int index, View view) {
		if (position < 0 || index < 0) {
			return;
		}
		owner.copiedText = owner.topicManager.getTopics().get(position).getComments().get(index).getContent();
		owner.showCopyDialog();
	}
}
