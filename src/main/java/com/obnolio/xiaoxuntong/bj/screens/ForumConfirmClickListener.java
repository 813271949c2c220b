/*
 * Confirms the forum choice by replacing the engine's selectedForumIds with the screen's own
 * selection, then returns to the previous screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ForumConfirmClickListener implements View.OnClickListener {
	final SelectForumScreen owner;

	ForumConfirmClickListener(SelectForumScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Clearing first makes this a replacement rather than a merge, so deselected forums drop
		// out.
		owner.engine.selectedForumIds.clear();
		owner.engine.selectedForumIds.addAll(owner.selectedForumIds);
		LogUtils2.logWarning("itper", "engine.selectedForumIds size is...."+owner.engine.selectedForumIds.size());
		owner.engine.goBack();
	}
}
