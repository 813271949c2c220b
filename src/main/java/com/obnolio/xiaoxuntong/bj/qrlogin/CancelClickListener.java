/*
 * Click listener for the confirm screen's top-bar left button; it switches the engine to screen
 * 12.
 */
package com.obnolio.xiaoxuntong.bj.qrlogin;

import android.view.View;

/**
* 顶栏返回按钮的点击事件
*/
class CancelClickListener implements View.OnClickListener {
	final ConfirmLoginScreen screen;

	CancelClickListener(ConfirmLoginScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		screen.engine.showScreen(12);
	}
}
