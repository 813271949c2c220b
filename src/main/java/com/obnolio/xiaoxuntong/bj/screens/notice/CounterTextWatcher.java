/*
 * Keeps the remaining-character counter of the notice editor up to date as the user types.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import com.obnolio.xiaoxuntong.bj.util.EmptyTextWatcher;

class CounterTextWatcher extends EmptyTextWatcher {

	final NoticeSendFragment owner;

	CounterTextWatcher(NoticeSendFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onTextChanged(CharSequence text, int start,
			int before, int count) {
		// Shows maxLength minus the current length. For example, with a maxLength of 500 and 120
		// characters typed it shows 380, and the value turns negative once the text is longer than
		// maxLength.
		owner.clearText.setText(""
				+ (this.owner.maxLength - text.length()));
	}

}
