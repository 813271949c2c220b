/*
 * Retry action for the forum notice list; a tap asks the owner's engine to update and changes
 * nothing else.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class NoticeRetryClickListener implements View.OnClickListener {

	final ForumNoticeListScreen owner;
	
	NoticeRetryClickListener(ForumNoticeListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.engine.update();
	}

}
