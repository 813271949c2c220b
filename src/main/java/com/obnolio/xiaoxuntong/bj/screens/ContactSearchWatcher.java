/*
 * Filters the contact list from the search box text. Non-empty text filters the contacts and shows
 * the matches with the header hidden in mode 1. Empty text goes back to the strangers list with
 * the header shown in mode 0.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ContactSearchWatcher implements TextWatcher {

	final ReceiverContactScreen owner;

	ContactSearchWatcher(ReceiverContactScreen owner) {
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
		// Only onTextChanged does any work. Each change refilters on the whole current text, so
		// typing "ab" filters first on "a" and then on "ab".
		if (s.length() != 0) {
			this.owner.clearButton.setVisibility(View.VISIBLE);
			this.owner.filterContacts(s.toString());

			// filterContacts fills filteredItems. A null or empty result shows the no-result view,
			// and the adapter is still given that same result below.
			if (this.owner.filteredItems == null || this.owner.filteredItems.size() <= 0) {
				this.owner.noResultView.setVisibility(View.VISIBLE);
			} else {
				this.owner.noResultView.setVisibility(View.GONE);
			}
			
			this.owner.adapter.setContacts(this.owner.filteredItems);
			this.owner.adapter.setHeaderHidden(true);
	    	this.owner.adapter.setMode(1);
			this.owner.adapter.notifyDataSetChanged();
		} else {
			// Clearing the text also hides the no-result view, so a message left over from an
			// earlier empty search disappears.
			this.owner.clearButton.setVisibility(View.GONE);
			this.owner.adapter.setContacts(this.owner.contactManager.getStrangers());
	    	this.owner.adapter.setHeaderHidden(false);
	    	this.owner.adapter.setMode(0);
			this.owner.adapter.notifyDataSetChanged();
			this.owner.noResultView.setVisibility(View.GONE);
		}
	}

}
