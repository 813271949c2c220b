/*
 * A tap on the bound button calls onBack on the ForumNoticeListScreen given at construction.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/** The notice list's top-bar back. */
class LeftBtnClickListener implements View.OnClickListener {
	final ForumNoticeListScreen owner;

	LeftBtnClickListener(ForumNoticeListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onBack();
	}
}
