/*
 * Sends the app back one screen through the feedback screen's engine whenever the attached view is
 * clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineRetryClickListener2 implements View.OnClickListener {

	private final FeedbackScreen owner;

	EngineRetryClickListener2(FeedbackScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.engine.goBack();
	}
}
