/*
 * Routes forum list actions to the personal forum screen. Action -1 opens the like menu, and every
 * other action value goes to the general item click handler with the same view and position.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.adapter.ForumListAdapter;

class ListItemActionListener implements ForumListAdapter.OnActionListener {
	final PersonalForumScreen owner;
	ListItemActionListener(PersonalForumScreen owner) {
		this.owner = owner;
	}
	@Override
	public void onAction(View v, int position, int action) {
		if (action == -1) {
			owner.showLikeMenu(v, position, action);
		} else {
			owner.handleItemClick(v, position, action);
		}
	}
}
