package com.obnolio.xiaoxuntong.bj.screens;

import android.app.ProgressDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.Spinner;

import com.obnolio.xiaoxuntong.beijing.widget.VersionUpdateDialog;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** About with the update check, the legal page, feedback and the open-way help. */
public class AboutFeedbackTest extends SettingsTestBase {
    private static final String TEACHER = "13800000001";

    private String loadedUrl() {
        return shadowOf((WebView) screen().getView().findViewById(ViewIds.webView)).getLastLoadedUrl();
    }

    @Test
    public void updateCheckOffersTheNewerVersion() throws Exception {
        loggedIn(TEACHER);
        // the app sends its version code as getNotificationIcon()
        server.data.app.versionCode = MSApplication.getInstance().getNotificationIcon() + 1;
        server.data.app.versionName = "9.9.9";
        open(30);
        click(ViewIds.chk_version_rl);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void legalNoticeAndOpenWayHelpShowTheirPages() throws Exception {
        loggedIn(TEACHER);
        open(31);
        assertEquals("http://www.portal.example/about.jsp", loadedUrl());
        open(94);
        assertTrue(loadedUrl().endsWith("/t_help.html"));
    }

    @Test
    public void feedbackOfTheChosenKindReachesTheServer() throws Exception {
        loggedIn(TEACHER);
        open(42);
        type(ViewIds.contact_input_et, TEACHER);
        ((Spinner) screen().getView().findViewById(ViewIds.service_select_spinner)).setSelection(2);
        idle(0);
        type(ViewIds.feadback_input_et, "希望增加夜间模式");
        click(ViewIds.confirm_btn);
        waitFor(() -> settings.requests.contains("1001: feedback 13800000001 2 希望增加夜间模式"));
        waitFor(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> engine.getScreenState() == 12);
    }
}
