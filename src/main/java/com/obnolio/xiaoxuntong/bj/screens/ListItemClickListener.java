/*
 * List item handler for the forum topic detail screen that passes only the clicked position to the
 * screen's onCommentClicked, ignoring the view and the row id.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	ListItemClickListener(ForumTopicDetailScreen forumtopicdetailscreen) {
		super();
		screen = forumtopicdetailscreen;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		screen.onCommentClicked(i);
	}

	final ForumTopicDetailScreen screen;
}
