/*
 * Closes the publish-topic screen's tool popup window when the attached view is tapped, and does
 * nothing else.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DismissToolPopupClickListener implements View.OnClickListener {

	final ForumPublishTopicScreen owner;
	
	DismissToolPopupClickListener(ForumPublishTopicScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// 隐藏popipWindow
		owner.toolPopup.dismiss();
	}

}
