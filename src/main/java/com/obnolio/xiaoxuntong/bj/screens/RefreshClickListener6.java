/*
 * Sends the recharge card screen back through its own goBack method when the attached view is
 * clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class RefreshClickListener6 implements View.OnClickListener {
	private final SettingAccountRechargeLxcCardScreen owner;

	RefreshClickListener6(SettingAccountRechargeLxcCardScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.goBack();
	}
}
