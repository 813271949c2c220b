/*
 * Click handler that turns a click on a child view of an official-account row into a list item
 * click. It calls performItemClick on the outer contact list with the row view, position and id
 * captured when the handler was built.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class PerformItemClickListener implements View.OnClickListener {
	final OfficialAccountListFragment.OfficialAccountAdapter adapterHolder;
	final long itemId;
	final int position;
	final View itemView;

	PerformItemClickListener(OfficialAccountListFragment.OfficialAccountAdapter adapter, View view,
			int itemPosition, long itemId) {
		super();
		this.adapterHolder = adapter;
		this.itemView = view;
		this.position = itemPosition;
		this.itemId = itemId;
	}

	@Override
	public void onClick(View view) {
		adapterHolder.outer.contactListView.performItemClick(itemView, position,
				itemId);
	}
}
