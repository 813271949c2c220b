/*
 * Sends a click on its view to the screen's onBack, the back action of TakePhotoAskScreen.
 */
package com.obnolio.xiaoxuntong.bj.qa;

import android.view.View;

class BackClickListener2 implements android.view.View.OnClickListener{
	final TakePhotoAskScreen screen;

	BackClickListener2(TakePhotoAskScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.onBack();
	}
};
