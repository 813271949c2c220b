/*
 * Back-button handler that delegates to VideoRecorderScreen.onBack rather than calling the engine
 * directly.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class OwnerBackClickListener implements View.OnClickListener {

	final VideoRecorderScreen owner;

	OwnerBackClickListener(VideoRecorderScreen owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.onBack();
	}
};
