/*
 * Pops the full-text screen through its engine's goBack. The screen has no fields, so nothing
 * needs saving first.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/** The full-text screen's top-bar back. */
class FullTextBackClickListener implements View.OnClickListener {
	final ForumFullTextScreen owner;

	FullTextBackClickListener(ForumFullTextScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.engine.goBack();
	}
}
