/*
 * Sends the app back one screen through the contact list screen's engine whenever the attached
 * view is clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineReconnectClickListener implements View.OnClickListener {

	private final ContactListScreen2 owner;

	EngineReconnectClickListener(ContactListScreen2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.engine.goBack();
	}
}
