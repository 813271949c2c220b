package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * Back is delegated to the owner's onBack.
 */
class OwnerBackClickListener implements View.OnClickListener {

	final OwnerScreen owner;

	OwnerBackClickListener(OwnerScreen owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.onBack();
	}
};
