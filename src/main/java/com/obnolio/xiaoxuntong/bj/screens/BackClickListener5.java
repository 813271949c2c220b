/*
 * Turns a view click into a call to the owning CardScreen's onBack, so this button works like that
 * screen's own back action.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class BackClickListener5 implements View.OnClickListener {
	final CardScreen owner;

	BackClickListener5(CardScreen cardscreen) {
		this.owner = cardscreen;
	}

	@Override
	public void onClick(View view) {
		owner.onBack();
	}
}
