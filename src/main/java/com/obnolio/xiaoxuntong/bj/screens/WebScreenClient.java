package com.obnolio.xiaoxuntong.bj.screens;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

/**
 * WebViewClient of WebViewScreen2
 */
class WebScreenClient extends WebViewClient {
    final WebViewScreen2 screen;

    WebScreenClient(WebViewScreen2 webScreen) {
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
        // Only flags the screen to reload; the progress dialog stays open.
        screen.needReload = true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils2.logWarning("dcc", "shouldOverrideUrlLoading url="+url);

            ((BaseFragment) screen).engine.webUrl = url;
            ((BaseFragment) screen).engine.webTitle = screen.getString(StringIds.text_tap_training);
            ((BaseFragment) screen).engine.showScreen(100);
            
            return true;
	}

}
