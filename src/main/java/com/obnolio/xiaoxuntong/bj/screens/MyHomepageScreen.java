/*
 * Fragment that shows a web page under a top bar in mode 1, with the my_page title, a hidden right
 * button and a left button wired to EngineActionListener2. onCreateView builds the whole view,
 * strips three named JavaScript interfaces from the WebView on newer systems and starts the load.
 * The message, refresh and activity-result callbacks do nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.config.ServerAddress;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class MyHomepageScreen extends BaseFragment {

	private WebView webView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.setting_my_homepage, container, false);
		TopBar topBar = (TopBar) view.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.my_page);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new EngineActionListener2(this));
		webView = (WebView) view.findViewById(ViewIds.webView);
		// removeJavascriptInterface only exists from API level 11 onward, so older devices skip
		// the removal and load the page with the WebView's defaults.
		if(Build.VERSION.SDK_INT>=11) {
			// Remove the JS interfaces the system WebView exposes by default
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		// The literal address is passed through ServerAddress.resolve, and the WebView loads
		// whatever that returns.
		webView.loadUrl(ServerAddress.resolve("http://www.baidu.com"));
		return view;
	}

	@Override
	public void handleMessage(Bundle data) {
	}

	@Override
	public void refresh(boolean fromNotification) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
