/*
 * Click handler for BirthdayPickerScreen. It submits the birthday only when the owner's
 * checkNetConnected returns true; otherwise the click does nothing here.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class NetworkCheckClickListener2 implements View.OnClickListener {
	final BirthdayPickerScreen owner;

	NetworkCheckClickListener2(BirthdayPickerScreen birthdaypickerscreen) {
		this.owner = birthdaypickerscreen;
	}

	@Override
	public void onClick(View view) {
		if (!owner.checkNetConnected())
			return;
		owner.submitBirthday();
	}
}
