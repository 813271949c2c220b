/*
 * When tapped, the owner's engine goes back from the privacy settings screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class PrivacyBackClickListener implements View.OnClickListener {

	final SettingPrivacyParentScreen owner;
	
	PrivacyBackClickListener(SettingPrivacyParentScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.engine.goBack();
	}

}
