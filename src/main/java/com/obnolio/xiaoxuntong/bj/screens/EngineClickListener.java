/*
 * On click, sends the change-name screen back through its engine; the cast reaches the engine
 * field that BaseFragment declares.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class EngineClickListener implements android.view.View.OnClickListener {

	final ChangeNameFragment changeNameScreen;

	EngineClickListener(ChangeNameFragment changeNameScreen) {
		this.changeNameScreen = changeNameScreen;
	}

	@Override
	public void onClick(View v) {
		((BaseFragment) this.changeNameScreen).engine.goBack();
	}
}
