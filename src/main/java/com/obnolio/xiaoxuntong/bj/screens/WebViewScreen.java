package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.config.Constants2;
import com.obnolio.xiaoxuntong.bj.config.ServerAddress;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

/**
 * The portal's home page (the app market) in a WebView: app-open links go to the app detail (138),
 * photo-answer links to 135, and once the page has loaded every other link opens in the web page
 * screen (100). The back button walks the page history first.
 */
public class WebViewScreen extends BaseFragment {
    WebView webView;
    ProgressBar progressBar;
    /** The page loaded; set when the screen is made. */
    String url;
    /** The first page has finished: later links leave this screen. */
    boolean paused;
    /** Loading failed; the page is loaded again when the screen returns. */
    boolean needsReload;
    /** The page offered its share data. */
    boolean loadFlag;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(LayoutRes.growth_webview_detail, container, false);
        TopBar topBar = (TopBar) root.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.text_tap_growth);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        progressBar = (ProgressBar) root.findViewById(ViewIds.web_process_bar);
        if (webView == null) {
            webView = new WebView(engine.getActivity());
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setWebViewClient(new H5WebViewClient(this));
            webView.setWebChromeClient(new WebViewChromeClient(this));
            url = ServerAddress.resolve(Constants2.WEB_URL);
            webView.loadUrl(url);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ViewGroup) root).addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        webView.onResume();
        if (needsReload) {
            needsReload = false;
            paused = false;
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        ((ViewGroup) root).removeView(webView);
    }

    @Override
    public void onBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            engine.goBack();
        }
    }

    @Override
    public void handleMessage(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void refresh(boolean fromNotification) {
    }
}
