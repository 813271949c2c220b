/*
 * WebViewClient for the web view screen that tracks load state and routes special links to native
 * screens. A finished page sets the screen's paused flag and copies the screen's url into the
 * engine's pendingName, while a load error sets needsReload and clears pendingName.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.message.WebPageParams;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.bj.util.PubAccountUtil;

class H5WebViewClient extends WebViewClient {
    final WebViewScreen owner;

    H5WebViewClient(WebViewScreen webViewScreen) {
        this.owner = webViewScreen;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // After the first page finishes, links not matched by the earlier checks in
        // shouldOverrideUrlLoading open in screen 100 instead of loading in place.
        this.owner.paused = true;
        ((BaseFragment) this.owner).engine.pendingName = this.owner.url;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        int iLen = url.indexOf("xxt_open_app?");
        // Only a marker found past index 0 counts; a url that starts with the marker, or lacks it
        // (index -1), falls through to the later checks.
        if ((iLen <= 0 ? 0 : 1) != 0) {
            // 13 is the length of "xxt_open_app?"
            String oepnUrl = url.substring(iLen + 13);
            String decryptString = null;
            try {
                decryptString = PubAccountUtil.encrypt(oepnUrl);
                LogUtils2.logWarning("dcc", "decryptString=" + decryptString);
                // The result is stored under the full url before screen 138 is shown, and that
                // screen opens only for a non-empty result.
                PreferenceUtils.getInstance().setH5AppinfoParamJson(url, decryptString, false);
                if (!TextUtils.isEmpty(decryptString)) {
                    ((BaseFragment) this.owner).engine.showScreen(138);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The marker link is consumed even when processing throws, so the web view never loads
            // it itself.
            return true;
        } else if (url.contains("take_photo_to_get_answer")) {
            ((BaseFragment) this.owner).engine.showScreen(135);
            return true;
        } else if (this.owner.paused) {
            WebPageParams pageParams = new WebPageParams();
            pageParams.title = this.owner.getString(StringIds.text_tap_growth);
            pageParams.url = url;
            pageParams.showShare = false;
            ((BaseFragment) this.owner).engine.setMessageCallback(pageParams);
            ((BaseFragment) this.owner).engine.showScreen(100);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.owner.needsReload = true;
        ((BaseFragment) this.owner).engine.pendingName = "";
    }
}
