package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the receiver tree by the text typed in the search bar.
 */
class SearchTextWatcher implements TextWatcher {
	final SelectReceiverContactScreen owner;

	SearchTextWatcher(SelectReceiverContactScreen owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.filterContacts(s.toString());
	}
}
