/*
 * Click handler on the login screen that asks the engine to show screen 94.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class OpenScreenClickListener implements View.OnClickListener {
	final LoginScreen owner;
	OpenScreenClickListener(LoginScreen owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View view) {
		owner.engine.showScreen(94);
	}
}
