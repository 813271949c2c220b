/*
 * Click listener that returns to the previous screen by calling goBack on the
 * SettingChangeIdentityScreen's engine.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ExitEngineClickListener implements View.OnClickListener{
	
	private final SettingChangeIdentityScreen screen;
	
	ExitEngineClickListener(SettingChangeIdentityScreen screen){
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.engine.goBack();
	}
	
}
