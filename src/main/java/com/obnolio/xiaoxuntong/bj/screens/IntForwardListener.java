package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.forum.adapter.ForumListAdapter;

/** The delete mark of a topic on the personal page: asks before deleting it. */
class IntForwardListener implements ForumListAdapter.OnCountListener {
	final PersonalForumScreen owner;

	IntForwardListener(PersonalForumScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onCount(int position) {
		owner.showDeleteTopicDialog(position);
	}
}
