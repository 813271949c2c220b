/*
 * Click listener for the scan screen's top-bar back button; it asks the engine to go back.
 */
package com.obnolio.xiaoxuntong.bj.qrlogin;

import android.view.View;

/**
* 返回按钮点击事件
*/
class BackClickListener implements View.OnClickListener {
	final ScanLoginScreen screen;

	BackClickListener(ScanLoginScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		screen.engine.goBack();
	}
}
