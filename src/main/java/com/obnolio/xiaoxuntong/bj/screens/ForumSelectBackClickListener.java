/*
 * Returns from the forum selection screen without changing the engine's selected forums.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ForumSelectBackClickListener implements View.OnClickListener {

	final SelectForumScreen owner;

	ForumSelectBackClickListener(SelectForumScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.engine.goBack();
	}

}
