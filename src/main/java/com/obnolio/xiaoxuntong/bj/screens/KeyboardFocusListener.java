/*
 * Focus listener for ForumSendTopicScreen that toggles the keyboard when a view gains focus;
 * losing focus does nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class KeyboardFocusListener implements View.OnFocusChangeListener {
	final ForumSendTopicScreen owner;

	KeyboardFocusListener(ForumSendTopicScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
			owner.toggleKeyboard();
	}
}
