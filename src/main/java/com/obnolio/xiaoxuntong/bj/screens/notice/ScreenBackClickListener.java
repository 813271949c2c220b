/*
 * Top-bar back button of the notice send fragment; it delegates to the fragment's onBack().
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;

class ScreenBackClickListener implements View.OnClickListener {

	final NoticeSendFragment owner;

	ScreenBackClickListener(NoticeSendFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View view) {
		this.owner.onBack();
	}

}
