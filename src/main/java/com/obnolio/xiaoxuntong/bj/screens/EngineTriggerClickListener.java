/*
 * Sends the app back one screen through the create-group screen's engine whenever the attached
 * view is clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineTriggerClickListener implements View.OnClickListener {

	private final CreateGroupScreen owner;

	EngineTriggerClickListener(CreateGroupScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.engine.goBack();
	}

}
