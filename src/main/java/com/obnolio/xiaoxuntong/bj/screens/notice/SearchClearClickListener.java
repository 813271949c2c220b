/*
 * Click listener that bindListeners attaches to the search clear button of the receiver selection
 * screen, holding that screen as its owner.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {

	final SelectReceiverContactScreen owner;

	SearchClearClickListener(SelectReceiverContactScreen screen) {
		this.owner = screen;
	}

	@Override
	public void onClick(View view) {
	}

}
