/*
 * Filters the official account list on each text change. Non-empty text shows the clear button and
 * puts the filtered results in the adapter. Empty text hides the button and restores the full
 * contact list.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher3 implements TextWatcher {
	final OfficialAccountListFragment owner;
	SearchTextWatcher3(OfficialAccountListFragment owner) {
		this.owner = owner;
	}
	@Override
	public void afterTextChanged(Editable text) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before,
							  int count) {
		if (text.length() != 0) {
			owner.clearSearchButton.setVisibility(View.VISIBLE);
			// filterContacts must fill searchResults before that list is handed to the adapter on
			// the next line.
			owner.filterContacts(text.toString());
			owner.adapter.setContacts(owner.searchResults);
		} else {
			owner.clearSearchButton.setVisibility(View.GONE);
			owner.adapter.setContacts(owner.contacts);
		}
		// A single redraw covers both branches.
		owner.adapter.notifyDataSetChanged();
	}
}
