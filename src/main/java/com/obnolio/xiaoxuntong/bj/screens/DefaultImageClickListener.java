/*
 * Tapping the verification-code image on the login screen replaces it with a newly generated code
 * bitmap from the shared generator.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.beijing.widget.VerifyCodeGenerator;

class DefaultImageClickListener implements View.OnClickListener {

	private final LoginScreen host;

	DefaultImageClickListener(LoginScreen host) {
		this.host = host;
	}

	public void onClick(View v) {
		host.verifyCodeImage.setImageBitmap(VerifyCodeGenerator.getInstance().createImage());
	}
}
