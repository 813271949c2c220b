/*
 * Touch listener whose onTouch returns true for every event, so each touch is consumed and not
 * passed on to the view's default handling.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener{
	
	private final MessageListScreen screen;
	
	TouchConsumeListener(MessageListScreen screen){
		this.screen = screen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	
}
