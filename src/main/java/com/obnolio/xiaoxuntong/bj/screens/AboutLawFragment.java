/*
 * Shows the about-law screen. It inflates its layout and sets up the shared top bar with a title,
 * a hidden right button and a back handler. It then points an embedded WebView at a fixed page.
 * The callbacks required by the base fragment and by the click interface do nothing here.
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
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class AboutLawFragment extends BaseFragment implements View.OnClickListener
{
	private WebView webView = null;

	public AboutLawFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View root = inflater.inflate(LayoutRes.setting_about_law, container,
				false);

		TopBar topBar = (TopBar) root.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.text_about_law_title);
		topBar.getRightBtn().setVisibility(View.GONE);
		// Back navigation is handed to a separate listener that receives this fragment.
		topBar.getLeftBtn().setOnClickListener(new BackClickListener3(AboutLawFragment.this));
		topBar.getTilte().setMaxEms(10);

		webView = (WebView) root.findViewById(ViewIds.webView);
        // removeJavascriptInterface exists only from API 11, so older devices skip this step. The
        // named bridge objects are removed before the page loads.
        if (Build.VERSION.SDK_INT >= 11) {
                 webView.removeJavascriptInterface("searchBoxJavaBridge_");
                 webView.removeJavascriptInterface("accessibility");
                 webView.removeJavascriptInterface("accessibilityTraversal");
            }
		webView.loadUrl("http://www.portal.example/about.jsp");
		return root;
	}

	@Override
	public void handleMessage(Bundle msg)
	{

	}

	@Override
	public void refresh(boolean isListener)
	{

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent)
	{

	}

	@Override
	public void onClick(View v)
	{
		
	}
}
