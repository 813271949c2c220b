/*
 * Click listener that returns to the previous screen by calling goBack on the
 * ContactDetailFragment's engine.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineBackClickListener3 implements View.OnClickListener{
	
	private final ContactDetailFragment screen;
	
	EngineBackClickListener3(ContactDetailFragment screen){
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.engine.goBack();
	}
	
}
