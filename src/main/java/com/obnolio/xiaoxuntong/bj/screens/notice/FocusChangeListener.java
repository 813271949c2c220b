/*
 * Brings up the soft keyboard when the watched view gains focus; losing focus does nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {

	final NoticeSendFragment owner;

	FocusChangeListener(NoticeSendFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus)
			this.owner.showKeyboard();
	}

}
