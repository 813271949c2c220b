/*
 * Clears the owning SMS login screen's phone number field whenever its view is clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
	
	final SmsLoginScreen owner;

	ClearTextClickListener(SmsLoginScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.phoneNumberInput.setText("");
	}
}
