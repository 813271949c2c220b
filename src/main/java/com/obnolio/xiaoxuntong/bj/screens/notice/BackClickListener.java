/*
 * Handles the top-bar back button of the receiver selection screen by calling engine.goBack(). The
 * screen's onBack clicks this same button, so both back paths end in the same call.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final SelectReceiverContactScreen owner;

	BackClickListener(SelectReceiverContactScreen screen) {
		this.owner = screen;
	}

	@Override
	public void onClick(View view) {
		this.owner.engine.goBack();
	}

}
