/*
 * Click listener that returns to the previous screen by calling goBack on the
 * SameClassContactScreen's engine.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineRetryClickListener3 implements View.OnClickListener{
	
	private final SameClassContactScreen screen;
	
	EngineRetryClickListener3(SameClassContactScreen screen){
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.engine.goBack();
	}
	
}
