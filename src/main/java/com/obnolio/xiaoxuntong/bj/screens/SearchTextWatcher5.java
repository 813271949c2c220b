/*
 * Switches the contact list in ReceiverSelectFragment2 between search results and the full list as
 * the search text changes. Non-empty text shows the clear button, filters the contacts, sets
 * adapter mode 1 and hides the header. Empty text hides the button, restores all contacts and mode
 * 0, and shows the header again.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher5 implements TextWatcher {

	final ReceiverSelectFragment2 owner;
	SearchTextWatcher5(final ReceiverSelectFragment2 owner) {
		super();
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
	    	owner.clearSearchButton.setVisibility(View.VISIBLE);
	        // Must run before setContacts, which reads filteredContacts.
	        owner.filterContacts(s.toString());
	        owner.adapter.setContacts(owner.filteredContacts);
	        owner.adapter.setMode(1);
	        owner.adapter.setHeaderHidden(true);
	    } else {
	    	owner.clearSearchButton.setVisibility(View.GONE);
	        owner.adapter.setContacts(owner.contacts);
	        owner.adapter.setMode(0);
	        owner.adapter.setHeaderHidden(false);
	    }

	    // Both branches only swap the data held by the adapter, so this call is what makes the
	    // list redraw with it.
	    owner.adapter.notifyDataSetChanged();
	}

}
