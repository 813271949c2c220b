/*
 * Click handler that leaves the contact detail fragment by asking its engine to go back.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class QuitClickListener implements View.OnClickListener {

	final ContactDetailFragment owner;

	QuitClickListener(ContactDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.engine.goBack();
	}
}
