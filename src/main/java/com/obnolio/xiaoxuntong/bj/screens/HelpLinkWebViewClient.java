/*
 * Keeps navigation inside the help WebView: exactly two fixed help page addresses load in place,
 * and every other link is dropped because the method returns true.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelpLinkWebViewClient extends WebViewClient {
	final OpenWayHelpScreen owner;

	HelpLinkWebViewClient(OpenWayHelpScreen owner) {
		this.owner = owner;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && ("http://www.help.example/t_help.html".equals(url)
				|| "http://www.help.example/p_help.html".equals(url))) {
			view.loadUrl(url);
		}
		return true;
	}
}
