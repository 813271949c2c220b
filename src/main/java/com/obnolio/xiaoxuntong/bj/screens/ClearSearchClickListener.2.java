/*
 * Resets the contact search on tap. It hides the clear button and empties the search box, then
 * points the adapter back at the full contact list with source type 1 and search mode on, and
 * redraws.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {

	final ReceiverContactScreen owner;

	ClearSearchClickListener(ReceiverContactScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.clearButton.setVisibility(View.GONE);
		this.owner.searchBox.setText("");
		this.owner.adapter.setContacts(this.owner.contactManager.getContacts());
    	this.owner.adapter.setSourceType(1);
    	this.owner.adapter.setSearchMode(true);
		this.owner.adapter.notifyDataSetChanged();
	}

}
