/*
 * Hosts a full-screen WebView that loads the "URL" extra with JavaScript and DOM storage on. The
 * back key walks back through the page history before closing the screen.
 */
package com.chinamobile.mcloud.sdk.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;

/** The SDK's web screen: shows the page of the "URL" extra (adverts, member centre, agreements). */
@Route(path = "/common/cloudSdk/CloudSdkWebViewActivity")
public class CloudSdkWebViewActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps clicked links inside this view instead of handing them to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("URL");
        // Without the extra, the screen stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while there is one. Only at the first page does it finish
        // the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
