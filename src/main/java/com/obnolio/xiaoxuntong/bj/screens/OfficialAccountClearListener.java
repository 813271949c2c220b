package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * Clear button of the official account search: empties the keyword and shows the whole list again.
 */
class OfficialAccountClearListener implements View.OnClickListener {
	final OfficialAccountListFragment owner;

	OfficialAccountClearListener(OfficialAccountListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.clearSearchButton.setVisibility(View.GONE);
		owner.searchBar.setText("");
		owner.adapter.setContacts(owner.contacts);
		owner.adapter.notifyDataSetChanged();
	}
}
