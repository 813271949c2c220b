/*
 * A tap opens the delete popup on the forum notice list screen; the listener keeps no state except
 * its owner.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * 删除监听器
 */
class ShowDeletePopupClickListener implements View.OnClickListener {

	final ForumNoticeListScreen owner;
	
	ShowDeletePopupClickListener(ForumNoticeListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showDeletePopup();
	}

}
