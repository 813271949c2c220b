/*
 * Click handler for BirthdayPickerScreen that sends the engine back one screen and saves nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class EngineActionClickListener2 implements View.OnClickListener {
	final BirthdayPickerScreen owner;

	EngineActionClickListener2(BirthdayPickerScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		((BaseFragment) owner).engine.goBack();
	}
}
