/*
 * Tests the app market detail, the image browser, the video recorder and the video player by
 * starting the Microschool activity against the HttpStandIn server and switching AppEngine to a
 * screen by its state number. After each step the main looper is idled so that posted work runs
 * before the checks. Web links are fed straight to the WebView's client, and camera surfaces and
 * media lengths are supplied through Robolectric shadows. end() closes the server and ends the app
 * process so that the next test starts afresh.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static com.obnolio.xiaoxuntong.bj.screens.SchoolWebTest.await;
import static com.obnolio.xiaoxuntong.bj.screens.SchoolWebTest.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.beijing.widget.VideoRecorderView;
import com.obnolio.xiaoxuntong.bj.forum.VideoState;
import com.obnolio.xiaoxuntong.bj.setting.UserPreferences;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.standin.AppMarket;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

/** App detail and download and media screens, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AppMediaTest {
    private HttpStandIn http;
    private Microschool activity;

    @Before
    public void startApp() throws Exception {
        // The server is started and the app pointed at it before the activity is built, so
        // requests made during startup already go there.
        http = HttpStandIn.start().pointAppHere();
        // Stored before setup, so the activity starts with this preference already present.
        PreferenceUtils.getInstance().put("privicy_check", "true");
        activity = Robolectric.buildActivity(Microschool.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void end() throws Exception {
        http.close();
        AppProcess.end();
    }

    @Test
    public void anAppLinkOpensTheDetailThatDownloadsAndInstallsTheApk() throws Exception {
        AppEngine.getInstance().showScreen(66);
        shadowOf(Looper.getMainLooper()).idle();
        WebViewScreen portal = (WebViewScreen) AppEngine.getInstance().getCurrentScreen();
        AppMarket.App app = http.market.apps.get("app-demo-01");
        // The client must claim the market link by returning true and, once the looper runs,
        // switch to state 138, an AttachmentScreen.
        assertTrue(shadowOf(webViewOf(portal)).getWebViewClient()
                .shouldOverrideUrlLoading(webViewOf(portal), http.market.openLink(app)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(138, AppEngine.getInstance().getScreenState());
        final AttachmentScreen detail = (AttachmentScreen) AppEngine.getInstance().getCurrentScreen();
        final TextView action = (TextView) detail.getView().findViewById(ViewIds.app_price);
        // The button reads "下载" only after the app info has loaded, so the wait covers the
        // asynchronous fetch.
        await(() -> detail.appInfo != null && "下载".equals(action.getText().toString()));
        assertEquals(app.name, ((TextView) detail.getView().findViewById(ViewIds.app_name_tv)).getText().toString());

        action.performClick();
        await(() -> "安装".equals(action.getText().toString()));
        File apk = new File(CommonUtil2.getStorageFilePath(detail.appInfo.apkUrl));
        // The downloaded file lies at the storage path derived from the apk URL and has exactly
        // the served byte count.
        assertEquals(app.apk.length, apk.length());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // Installing starts an ACTION_VIEW activity whose data path ends in the downloaded file's
        // name.
        assertTrue(install.getData().toString(), install.getData().getPath().endsWith(apk.getName()));
    }

    @Test
    public void backFromAnAppsPageShowsThePortalAndBackAgainLeavesIt() throws Exception {
        com.obnolio.xiaoxuntong.bj.message.Setting shortcut = new com.obnolio.xiaoxuntong.bj.message.Setting();
        shortcut.value = com.obnolio.xiaoxuntong.bj.config.Constants2.SHORTCUT_URL;
        shortcut.enabled = true;
        // A shortcut setting holding SHORTCUT_URL is passed in as the message callback before
        // screen 100 is shown. With it, back from the app page goes to the portal (66) first and
        // only then returns to 100.
        AppEngine.getInstance().setMessageCallback(shortcut);
        AppEngine.getInstance().showScreen(100);
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = webViewOf(AppEngine.getInstance().getCurrentScreen());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, http.market.openLink(http.market.apps.get("app-demo-01")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(138, AppEngine.getInstance().getScreenState());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(66, AppEngine.getInstance().getScreenState());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, AppEngine.getInstance().getScreenState());
    }

    @Test
    public void theImageBrowserShowsThePictureAndSavesItToTheGallery() throws Exception {
        String url = http.baseUrl() + "/school/pic/b1.png";
        // The browser takes the picture's URL from the session token preference, so it is set
        // there before the screen opens.
        UserPreferences.getInstance().setSessionToken(url);
        AppEngine.getInstance().showScreen(80);
        shadowOf(Looper.getMainLooper()).idle();
        final ImageBrowserFragment browser = (ImageBrowserFragment) AppEngine.getInstance().getCurrentScreen();
        await(() -> browser.photoView.getDrawable() instanceof BitmapDrawable
                && browser.progressBar.getVisibility() == View.GONE);
        // The served b1.png decodes to a bitmap 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) browser.photoView.getDrawable()).getBitmap().getWidth());

        File camera = new File(Environment.getExternalStorageDirectory(), "dcim/Camera");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted and StatFs figures registered for the camera folder, saveImage
        // writes b1.jpg there, and the first broadcast afterwards asks the media scanner to index
        // the file.
        ShadowStatFs.registerStats(camera, 10000, 9000, 9000);
        browser.saveImage();
        assertTrue(new File(camera, "b1.jpg").isFile());
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void aRecordedVideoGoesToItsPreview() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppEngine.getInstance().showScreen(140);
        shadowOf(Looper.getMainLooper()).idle();
        VideoRecorderScreen recorder = (VideoRecorderScreen) AppEngine.getInstance().getCurrentScreen();
        recorder.shootButton.performClick();
        assertTrue(recorder.recorder.recording);
        // Advances the clock 2.1 seconds with the recorder running, before the second click stops
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // the camera writes the video (the recorder's shadow writes nothing)
        java.lang.reflect.Field output = VideoRecorderView.class.getDeclaredField("videoFile");
        output.setAccessible(true);
        assertTrue(((File) output.get(recorder.recorder)).createNewFile());
        recorder.shootButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(141, AppEngine.getInstance().getScreenState());
        assertTrue(AppEngine.getInstance().getCurrentScreen() instanceof VideoPlayerScreen2);
        assertTrue(VideoState.getInstance().getVideoPath().endsWith(".mp4"));
    }

    @Test
    public void aVideoPlaysFullScreenAndPausesOnTheButton() throws Exception {
        File video = new File(activity.getFilesDir(), "clip.mp4");
        assertTrue(video.createNewFile());
        // the device's decoder: the shadow player knows the file's length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(61001, 0));
        VideoState.getInstance().setVideoPath(video.getAbsolutePath());
        int before = AppEngine.getInstance().getScreenState();
        // showScreen(139, true) opens the player in full screen; tapping the player clears
        // FLAG_FULLSCREEN again.
        AppEngine.getInstance().showScreen(139, true);
        shadowOf(Looper.getMainLooper()).idle();
        VideoPlayerScreen screen = (VideoPlayerScreen) AppEngine.getInstance().getCurrentScreen();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // the surface comes up: the player opens the file and starts
        SurfaceView surface = (SurfaceView) screen.videoPlayer.findViewById(ViewIds.surface_view_player);
        // Robolectric creates no real surface, so each registered callback is told that the
        // surface exists. The player then opens the file and starts, showing video_play_stop.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertEquals(DrawableIds.video_play_stop, shadowOf(screen.startButton.getDrawable()).getCreatedFromResId());
        assertEquals(62, screen.videoPlayer.getVideoDuration());
        // The start button pauses playback and switches its icon to video_play_start.
        screen.startButton.performClick();
        assertEquals(DrawableIds.video_play_start, shadowOf(screen.startButton.getDrawable()).getCreatedFromResId());

        screen.videoPlayer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Tapping the player leaves full screen and returns to the state that was current before
        // the player opened.
        assertEquals(before, AppEngine.getInstance().getScreenState());
    }
}
