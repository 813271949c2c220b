/*
 * Back-button handler for the general settings screen; it only asks the engine to go back.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class GeneralSettingsBackClickListener implements View.OnClickListener {

	final GeneralSettings owner;

	GeneralSettingsBackClickListener(GeneralSettings owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.engine.goBack();
	}

}
