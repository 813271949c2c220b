package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * The close button of the compose screen: hides the keyboard, after which the screen closes.
 */
class HideKeyboardClickListener implements View.OnClickListener {
	final SendSmsScreen screen;

	HideKeyboardClickListener(SendSmsScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.hiddenKeyboard();
	}
}
