/*
 * Passes every click on its view to the verify code screen's submitVerifyCode method.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DelegateClickListener implements View.OnClickListener {
	final VerifyCodeScreen owner;

	DelegateClickListener(VerifyCodeScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.submitVerifyCode();
	}
}
