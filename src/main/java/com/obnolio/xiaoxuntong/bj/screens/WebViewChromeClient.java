/*
 * Chrome client for the web-view screen that logs JavaScript alerts and confirms, intercepts share
 * requests and drives the host's progress bar. A confirm whose message contains "shareWebpage" is
 * accepted without a dialog: the message is stored as share JSON in preferences and the host's
 * loadFlag is set. Other confirms and all alerts fall through to the default behaviour.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

class WebViewChromeClient extends WebChromeClient {

    final WebViewScreen host;

    WebViewChromeClient(WebViewScreen host) {
        this.host = host;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        LogUtils2.logWarning("dcc", "onJsAlert=" + message + " url=" + url);
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        LogUtils2.logWarning("dcc", "onJsConfirm=" + message + " url=" + url);

        if (TextUtils.isEmpty(message) || message.indexOf("shareWebpage") < 0) {
            return super.onJsConfirm(view, url, message, result);
        }

        host.loadFlag = true;
        PreferenceUtils.getInstance().setShareJson(message);
        // Confirming the result and returning true tells the WebView the dialog was handled, so
        // the page's confirm() call returns true at once.
        result.confirm();

        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        if (host.progressBar != null) {
            ProgressBar bar = host.progressBar;
            // The bar is visible only for progress 1 to 99 and hidden at 0 and at 100. For
            // example, 45 shows it and 100 hides it once loading completes.
            if (newProgress > 0 && newProgress < 100) {
                bar.setVisibility(View.VISIBLE);
            } else {
                bar.setVisibility(View.GONE);
            }

            host.progressBar.setProgress(newProgress);
        }

    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }

}
