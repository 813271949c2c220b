package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UrlInfoStore;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

/**
 * Fragment that hosts one WebView loading getUrl1() from UrlInfoStore. The WebView is created on
 * the first onCreateView and kept in a field, so later view rebuilds reuse it and its page. It is
 * taken out of the root in onPause and added back in onResume, so these two calls must alternate.
 * engine.lastUrl and needReload decide whether a rebuilt view loads the URL again.
 */
public class WebScreen extends BaseFragment {

    private View rootView;
    private WebView webView = null;
    private WebSettings webSettings = null;
    /**
     * When true, the next onCreateView loads the URL again without checking and clears the flag.
     */
    boolean needReload = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle) {
        rootView = inflater.inflate(LayoutRes.growth, container, false);
        TopBar topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.text_tap_training);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setVisibility(View.GONE);

        setCurrentScreen();
        // Only the first call builds and loads the WebView, showing a spinning, cancelable
        // progress message first.
        if (webView == null) {
            showInProgress(StringIds.text_loading, true, true);// 显示提示框
            webView = new WebView(engine.getActivity());
            webSettings = webView.getSettings();
            // Requests skip the WebView cache, and JavaScript is enabled for the page.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebScreenClient(this));
            webView.setWebChromeClient(new WebScreenChromeClient(this));
            webView.loadUrl(UrlInfoStore.getInstance().getUrlInfo().getUrl1());
        }
        // Removes these well-known internal JavaScript interface names so page scripts cannot
        // reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // A null or empty engine.lastUrl causes no extra load, since a new WebView already started
        // its load above. If lastUrl is "X" and the current URL is "Y", the page reloads "Y".
        if (!needReload) {
            String lastUrl = engine.lastUrl;
            if (lastUrl != null && !"".equals(lastUrl)) {
                if (!engine.lastUrl.equals(UrlInfoStore.getInstance().getUrlInfo().getUrl1())) {
                    needReload = false;
                    webView.loadUrl(UrlInfoStore.getInstance().getUrlInfo().getUrl1());
                }
            }
        } else {
            needReload = false;
            webView.loadUrl(UrlInfoStore.getInstance().getUrlInfo().getUrl1());
        }
        // Stores the URL for the comparison in the next onCreateView.
        engine.lastUrl = UrlInfoStore.getInstance().getUrlInfo().getUrl1();
        return rootView;
    }

    @Override
    public void refresh(boolean fromNotification) {
    }

    @Override
    public void handleMessage(Bundle bundle) {
    }

    @Override
    public void onBack() {
        engine.goBack();
    }

    /**
     * Resolves the string resource and calls the String overload.
     */
    @Override
    public void showInProgress(int messageId, boolean spin, boolean cancelable) {
        showInProgress(getString(messageId), spin, cancelable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils2.logWarning("dcc", "onDetach()");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils2.logWarning("dcc", "onPause()");
        // Pauses the WebView and detaches it from the root, because onResume adds it again and a
        // view that already has a parent cannot be added.
        webView.onPause();
        ((ViewGroup) rootView).removeView(webView);

    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        ((ViewGroup) rootView).addView(webView);
    }
}
