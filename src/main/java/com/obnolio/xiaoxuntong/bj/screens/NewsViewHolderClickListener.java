package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * Turns a click on a public account row's body into an item click on the list, with the row's
 * position and id.
 */
class NewsViewHolderClickListener implements View.OnClickListener {
	final PubAccountListScreen.PubAccountAdapter adapter;
	final View itemView;
	final int position;
	final long itemId;

	NewsViewHolderClickListener(PubAccountListScreen.PubAccountAdapter adapter, View view, int position, long itemId) {
		this.adapter = adapter;
		this.itemView = view;
		this.position = position;
		this.itemId = itemId;
	}

	@Override
	public void onClick(View view) {
		adapter.outer.listView.performItemClick(itemView, position, itemId);
	}
}
