/*
 * Click handler that sends the recharge screen back through its goBack method each time the bound
 * view is tapped.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ActionClickListener10 implements View.OnClickListener {
	ActionClickListener10(LxcRechargeScreen lxcrechargescreen) {
		super();
		screen = lxcrechargescreen;
	}

	@Override
	public void onClick(View view) {
		screen.goBack();
	}

	final LxcRechargeScreen screen;
}
