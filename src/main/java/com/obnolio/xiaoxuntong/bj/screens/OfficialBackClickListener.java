/*
 * Back-button handler for the official account list; it asks the owner's engine to go back.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class OfficialBackClickListener implements View.OnClickListener {

	final OfficialAccountListFragment owner;

	OfficialBackClickListener(OfficialAccountListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.engine.goBack();
	}

}
