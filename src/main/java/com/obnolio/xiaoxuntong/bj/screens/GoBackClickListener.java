/*
 * Top-bar back handler for the phone selection screen; a tap takes the same goBackToSettings path
 * as the system back action.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class GoBackClickListener implements View.OnClickListener {
	
	final PhoneSelectScreen owner;
	
	GoBackClickListener(PhoneSelectScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.goBackToSettings();
	}
}
