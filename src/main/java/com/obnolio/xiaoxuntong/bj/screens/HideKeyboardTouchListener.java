/*
 * Touch listener that hides the ForumTopicListScreen's keyboard on every touch and returns false,
 * so the touched view still handles the event.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener {
	final ForumTopicListScreen owner;

	HideKeyboardTouchListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		owner.hiddenKeyboard();
		return false;
	}
}
