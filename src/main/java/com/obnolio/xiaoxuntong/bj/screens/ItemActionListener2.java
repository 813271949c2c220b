/*
 * Comment-item callback for the personal forum screen. It copies the images of topic i into the
 * shared ForumState, stores j as the page index, then opens screen 70 through the engine. Index i
 * must be a valid position in the topic manager's list, or get throws.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.forum.ForumState;
import com.obnolio.xiaoxuntong.bj.forum.adapter.ForumListAdapter;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class ItemActionListener2 implements ForumListAdapter.OnCommentItemListener {
	ItemActionListener2(PersonalForumScreen personalforumscreen) {
		super();
		screen = personalforumscreen;
	}

	@Override
	public void onCommentItem(int i, int j) {
		ForumState.getInstance().setItems(
				screen.topicManager.getTopics().get(i).getImages());
		ForumState.getInstance().setPageIndex(j);
		((BaseFragment) screen).engine.showScreen(70);
	}

	final PersonalForumScreen screen;
}
