/*
 * Resets the receiver selection and leaves. The search is cleared through its button if there is
 * one, the group selection is cleared, then the engine goes back.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class RetryClickListener3 implements View.OnClickListener {
	final ReceiverSelectFragment owner;
	RetryClickListener3(ReceiverSelectFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		// performClick runs the clear button's own listener, so the search reset takes the same
		// path as a tap.
		if (owner.searchClearBtn != null) {
			owner.searchClearBtn.performClick();
		}
		owner.clearGroupSelection();
		owner.engine.goBack();
	}

}
