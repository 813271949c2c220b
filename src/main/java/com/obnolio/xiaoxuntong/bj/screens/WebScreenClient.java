/*
 * Hooks a WebScreen's WebView: it hides the screen's progress indicator when a page finishes and
 * flags the screen for reload on a load error. It also opens every link as a new in-app web screen
 * instead of loading it in place.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.message.WebPageParams;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

/**
 * WebViewClient of WebScreen
 */
class WebScreenClient extends WebViewClient {
    final WebScreen screen;

    WebScreenClient(WebScreen webScreen) {
        screen = webScreen;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        screen.cancelInProgress();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        // Only the flag is set; no message is shown here.
        screen.needReload = true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils2.logWarning("dcc", "shouldOverrideUrlLoading url="+url);

            // Returns true so this WebView never follows the link itself; the URL goes to screen
            // 100 with the training title.
            WebPageParams page = new WebPageParams();
            page.url = url;
            page.title = screen.getString(StringIds.text_tap_training);
            ((BaseFragment) screen).engine.setMessageCallback(page);
            ((BaseFragment) screen).engine.showScreen(100);
            
            return true;
	}

}
