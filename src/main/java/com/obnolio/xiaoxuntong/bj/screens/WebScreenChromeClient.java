/*
 * Chrome client for the web screen. Both custom-view callbacks only call the WebChromeClient
 * defaults, so showing and hiding custom views gets the platform's default handling.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.webkit.WebChromeClient;

class WebScreenChromeClient extends WebChromeClient {

	final WebScreen owner;
	WebScreenChromeClient(WebScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onHideCustomView() {
		super.onHideCustomView();
	}


	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		super.onShowCustomView(view, callback);
	}
}
