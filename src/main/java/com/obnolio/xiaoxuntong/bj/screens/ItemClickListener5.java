/*
 * Forwards a click on a view inside a favorites row to the screen's list view as an item click. It
 * uses the row view, position and id captured when the row was bound.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ItemClickListener5 implements View.OnClickListener {

	final com.obnolio.xiaoxuntong.bj.screens.FavoriteListScreen.FavoriteAdapter outer;
	final View view;
	final int position;
	final long itemId;

	ItemClickListener5(com.obnolio.xiaoxuntong.bj.screens.FavoriteListScreen.FavoriteAdapter outer,
                       View view, int position, long itemId) {
		this.outer = outer;
		this.view = view;
		this.position = position;
		this.itemId = itemId;
	}

	@Override
	public void onClick(View v) {
		outer.screen.listView.performItemClick(view, position, itemId);
	}
}
