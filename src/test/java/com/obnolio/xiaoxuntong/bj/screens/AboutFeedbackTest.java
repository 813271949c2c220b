/*
 * Tests the About area and feedback in settings, built on SettingsTestBase. The update check
 * offers a newer version, which is downloaded and installed. The welcome row shows the guide
 * again, the legal and help pages load their URLs, and feedback of a chosen kind reaches the
 * server. Each test logs in as the teacher account and opens a settings screen by number with
 * open(). Dialogs, requests and downloads are awaited with waitFor and idle, since they complete
 * later.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.ProgressDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.beijing.widget.VersionUpdateDialog;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;

/** About with the update check, its download and install, the guide again, the legal page, feedback and the open-way help. */
public class AboutFeedbackTest extends SettingsTestBase {
    private static final String TEACHER = "13800000001";

    /**
     * The URL that the current screen's webView loaded last, read through Robolectric's shadow.
     */
    private String loadedUrl() {
        return shadowOf((WebView) screen().getView().findViewById(ViewIds.webView)).getLastLoadedUrl();
    }

    @Test
    public void updateCheckOffersTheNewerVersionWhichIsDownloadedAndInstalled() throws Exception {
        loggedIn(TEACHER);
        // the app sends its version code as getNotificationIcon()
        server.data.app.versionCode = MSApplication.getInstance().getNotificationIcon() + 1;
        // One above the app's own code counts as newer. The name 9.9.9 is what the downloaded
        // APK's file name must end with.
        server.data.app.versionName = "9.9.9";
        open(30);
        click(ViewIds.chk_version_rl);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // the storage permission asked for and given, as a device does; storage with free space
        update.findViewById(ViewIds.btn_ok).performClick();
        // The dialog shown after the first tap is confirmed with its positive button. The activity
        // then starts the system REQUEST_PERMISSIONS action.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Microschool activity = (Microschool) engine.getActivity();
        String[] storage = MPermissionUtil.PermissionRequest.UPDATE_STORAGE.getPermissions();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).grantPermissions(storage);
        // Robolectric does not deliver a permission result by itself, so
        // onRequestPermissionsResult is called with both storage permissions granted.
        activity.onRequestPermissionsResult(MPermissionUtil.PermissionRequest.UPDATE_STORAGE.getRequestCode(), storage,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        // External storage reports 100000 blocks, with 90000 free and 90000 available, so a
        // free-space check finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        // with the permission given, the activity asks for a second tap of the update button, which
        // starts and binds the download service: the APK comes with its progress and goes to the installer
        update.findViewById(ViewIds.btn_ok).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The installer intent carries the APK MIME type. Its file name depends on the role,
        // teacher or parent, followed by the version name.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith((engine.isTeacher() ? "/jxt_teacher_v_" : "/jxt_parent_v_") + "9.9.9.apk"));
        int size = 0;
        try (InputStream apk = activity.getContentResolver().openInputStream(install.getData())) {
            // The APK is read byte by byte through the content resolver. Its length must equal the
            // served APK, and the progress text must end at 100%.
            for (; apk.read() >= 0; size++) {
            }
        }
        assertEquals(web.market.update.apk.length, size);
        assertEquals(activity.getString(StringIds.update_getting_updatepack) + "100%",
                ((TextView) update.findViewById(ViewIds.tv_progress)).getText().toString());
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
        // Screen 31 loads a fixed about page, and screen 94 loads a help page whose path ends in
        // /t_help.html.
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
        // The spinner selection is made in code, and idle(0) lets its posted selection callback
        // run before the text is typed.
        idle(0);
        type(ViewIds.feadback_input_et, "希望增加夜间模式");
        click(ViewIds.confirm_btn);
        // Each feedback request is recorded as "user: feedback contact kind text". Spinner
        // position 2 therefore shows up as the 2 between the contact number and the text.
        waitFor(() -> settings.requests.contains("1001: feedback 13800000001 2 希望增加夜间模式"));
        // Waits past the progress dialog to the result dialog. Its negative button must lead back
        // to PersonalSettingScreen.
        waitFor(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> screen() instanceof PersonalSettingScreen);
    }
}
