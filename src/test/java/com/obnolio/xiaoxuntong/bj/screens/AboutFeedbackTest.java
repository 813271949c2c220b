package com.obnolio.xiaoxuntong.bj.screens;

import android.app.ProgressDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.Spinner;

import com.obnolio.xiaoxuntong.beijing.widget.VersionUpdateDialog;
import com.obnolio.xiaoxuntong.bj.service.DownloadServiceAlt;
import com.obnolio.xiaoxuntong.bj.service.DownloadServiceParent;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** About with the update check up to its download, the guide again, the legal page, feedback and the open-way help. */
public class AboutFeedbackTest extends SettingsTestBase {
    private static final String TEACHER = "13800000001";

    private String loadedUrl() {
        return shadowOf((WebView) screen().getView().findViewById(ViewIds.webView)).getLastLoadedUrl();
    }

    @Test
    public void updateCheckOffersTheNewerVersionWhoseDownloadStartsOnceStorageIsAllowed() throws Exception {
        loggedIn(TEACHER);
        // the app sends its version code as getNotificationIcon()
        server.data.app.versionCode = MSApplication.getInstance().getNotificationIcon() + 1;
        server.data.app.versionName = "9.9.9";
        open(30);
        click(ViewIds.chk_version_rl);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // the storage permission asked for and given, as a device does
        update.findViewById(ViewIds.btn_ok).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Microschool activity = (Microschool) engine.getActivity();
        String[] storage = MPermissionUtil.PermissionRequest.UPDATE_STORAGE.getPermissions();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).grantPermissions(storage);
        activity.onRequestPermissionsResult(MPermissionUtil.PermissionRequest.UPDATE_STORAGE.getRequestCode(), storage,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        // with the permission given, the activity asks for a second tap of the update button, which
        // starts the download service (its download and install: AppMediaTest)
        shadowOf(activity.getApplication()).clearStartedServices();
        update.findViewById(ViewIds.btn_ok).performClick();
        Intent download = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals((engine.isTeacher() ? DownloadServiceAlt.class : DownloadServiceParent.class).getName(),
                download.getComponent().getClassName());
        assertEquals(server.data.app.url, download.getStringExtra("upgradeURL"));
        assertEquals("9.9.9", download.getStringExtra("version"));
    }

    @Test
    public void welcomeRowShowsTheGuideAgainAndBackReturnsToAbout() throws Exception {
        loggedIn(TEACHER);
        open(30);
        assertLabel(ViewIds.welcome_rl, StringIds.welcome_screen);
        click(ViewIds.welcome_rl);
        waitFor(() -> screen() instanceof GuideScreen && screen().getView() != null);
        engine.getActivity().onBackPressed();
        waitFor(() -> screen() instanceof AboutFragment && screen().getView() != null);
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
        waitFor(() -> screen() instanceof PersonalSettingScreen);
    }
}
