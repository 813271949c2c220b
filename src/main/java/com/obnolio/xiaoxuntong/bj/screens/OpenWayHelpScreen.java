/*
 * Shows a help page in a WebView under a top bar whose only active button is the left one. The
 * page address depends on whether the engine reports a teacher user. The click, message, refresh
 * and activity-result callbacks do nothing here.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class OpenWayHelpScreen extends BaseFragment implements View.OnClickListener {
	private WebView webView = null;

	@Override
	public void onClick(View v) {

	}

	@Override
	public void handleMessage(Bundle msg) {

	}

	@Override
    public void refresh(boolean syncData) {
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutRes.open_way_layout, container,
				false);
		TopBar topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.text_open_way_title);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new RefreshClickListener3(this));
		webView = (WebView) rootView.findViewById(ViewIds.webView);
		// The WebView is set non-clickable and given HelpLinkWebViewClient, so navigation
		// callbacks go to that client.
		webView.setClickable(false);
		WebViewClient webViewClient = new HelpLinkWebViewClient(this);
		webView.setWebViewClient(webViewClient);

		String strUrl = "";
		// Teacher users load one page and every other user loads the second page.
		if (engine.isTeacher()) {
			strUrl = "http://www.app-help.example/t_help.html";
		} else {
			strUrl = "http://www.app-help.example/p_help.html";
		}
		// removeJavascriptInterface exists only from API 11, so the three named interfaces are
		// removed only there, before loadUrl runs.
		if (Build.VERSION.SDK_INT >= 11) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		webView.loadUrl(strUrl);
		return rootView;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		
	}
}
