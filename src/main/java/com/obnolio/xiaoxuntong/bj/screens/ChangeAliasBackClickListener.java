/*
 * When the back control is tapped, the owner's engine goes back from the alias-change screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ChangeAliasBackClickListener implements View.OnClickListener {

	final ChangeAliasScreen owner;
	
	ChangeAliasBackClickListener(ChangeAliasScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.engine.goBack();
	}

}
