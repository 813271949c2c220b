/*
 * Reacts to each edit of the contact search box on a ReceiverSelectFragment. Non-empty text
 * filters the contacts and toggles the no-result tip. Empty text resets the group selection to
 * position 0 and, in mode 1, restores the grouped stranger list.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ContactSearchTextWatcher implements TextWatcher {

	final ReceiverSelectFragment owner;

	ContactSearchTextWatcher(ReceiverSelectFragment owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() != 0) {
			owner.searchClearBtn.setVisibility(View.VISIBLE);
			// The check below reads owner.searchResults after filterItems has run; null or empty
			// counts as no result.
			owner.filterItems(s.toString());
			if (owner.searchResults != null && owner.searchResults.size() > 0) {
				owner.noSearchResultTv.setVisibility(View.GONE);
			} else {
				owner.noSearchResultTv.setVisibility(View.VISIBLE);
			}
			// Only mode 1 swaps the adapter contents; search results are shown flat, with letter
			// headers hidden.
			if (owner.mode == 1) {
				owner.contactAdapter.setItems(owner.searchResults);
				owner.contactAdapter.setDisplayMode(0);
				owner.contactAdapter.setHideLetterHeaders(true);
				owner.contactAdapter.notifyDataSetChanged();
			}
		} else {
			if (owner.groupSelectAdapter != null) {
				owner.groupSelectAdapter.setSelectedPosition(0);
			}
			owner.searchClearBtn.setVisibility(View.GONE);
			if (owner.mode == 1) {
				// Clearing the text rebuilds the list from contactManager.getStrangers grouped by
				// class, with letter headers shown again.
				owner.contactAdapter.setItems(owner
						.groupByClass(owner.contactManager
								.getStrangers()));
				owner.contactAdapter.setDisplayMode(0);
				owner.contactAdapter.setHideLetterHeaders(false);
				owner.contactAdapter.notifyDataSetChanged();
			}
			owner.noSearchResultTv.setVisibility(View.GONE);
		}
	}

}
