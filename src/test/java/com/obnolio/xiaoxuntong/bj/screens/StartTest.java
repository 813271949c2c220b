/*
 * Drives the app's first launch under Robolectric, from the splash through the first-run guide to
 * the privacy consent. start() builds the main activity and drains the main looper. toGuide() then
 * advances the looper clock by the welcome delay to reach the guide screen. click() taps a dialog
 * button and drains the looper again so the click's posted work runs before anything is asserted.
 * All state is read from app-wide singletons (AppEngine, MSApplication, PreferenceUtils), so the
 * process is ended after each test before the next one builds a fresh activity.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.bj.screens.privacy.PrivacyConfirmDialog;
import com.obnolio.xiaoxuntong.bj.screens.privacy.PrivacyRetryDialog;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.drawable.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The app's start: splash, first-run guide, privacy consent, login entry. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void endProcess() throws Exception {
        // Runs after every test, because each test reads the same singletons and must not see the
        // previous test's screens, dialogs or stored consent.
        AppProcess.end();
    }

    private static Microschool start() {
        Microschool activity = Robolectric.buildActivity(Microschool.class).setup().get();
        // setup() takes the activity through its creation lifecycle, and idling then runs what it
        // posted. The welcome screen is therefore current on return.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static GuideScreen toGuide(Microschool activity) {
        // Moves the looper clock forward by exactly AppEngine.WELCOME_DELAY so the delayed switch
        // off the splash runs. The cast throws ClassCastException if the screen current afterwards
        // is not the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppEngine.WELCOME_DELAY));
        return (GuideScreen) AppEngine.getInstance().getCurrentScreen();
    }

    private static void click(Dialog dialog, int id) {
        // A wrong id gives null from findViewById and fails here with a NullPointerException. The
        // idle afterwards lets the dialog that the click opens or closes settle before it is read.
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithTheSplashAndBindsTheMessageService() {
        Microschool activity = start();
        assertTrue(MSApplication.getInstance().getApplicationContext() instanceof MSApplication);
        assertNotNull(MSApplication.getInstance().getMessageService());
        assertTrue(AppEngine.getInstance().getCurrentScreen() instanceof WelcomeScreen);
        assertNotNull(activity.findViewById(ViewIds.main_frame));
        // If no screen is current after the delay, toGuide returns null and -1 is compared, so the
        // assertion fails instead of reading a state.
        assertEquals(AppEngine.SCREEN_GUIDE, toGuide(activity) == null ? -1 : AppEngine.getInstance().getScreenState());
    }

    @Test
    public void consentOnTheGuideLeadsToTheLoginEntry() {
        GuideScreen guide = toGuide(start());
        guide.startButton.performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PrivacyConfirmDialog);
        // Agreeing is expected to store privicy_check as the string "true", go straight to
        // SmsLoginScreen in the login state and clear the first-run mark.
        click(consent, ViewIds.positive);
        assertEquals("true", PreferenceUtils.getInstance().get("privicy_check"));
        assertEquals(AppEngine.SCREEN_LOGIN, AppEngine.getInstance().getScreenState());
        assertTrue(AppEngine.getInstance().getCurrentScreen() instanceof SmsLoginScreen);
        assertFalse(AppEngine.getInstance().isFirstRun());
    }

    @Test
    public void theConsentsPolicyLinkOpensThePolicyPageOverIt() {
        GuideScreen guide = toGuide(start());
        guide.startButton.performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView message = consent.findViewById(ViewIds.message);
        Spanned text = (Spanned) message.getText();
        // Walks every ClickableSpan in the dialog's message and clicks only the one covering the
        // policy title. Any other link in the same text is left alone.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if ("《隐私政策》".contentEquals(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)))) {
                link.onClick(message);
            }
        }
        // The link does not render the policy inside the dialog; it starts WebViewActivity. That
        // started intent is captured and used to build the page activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page's WebView sits in the fragment held in main_frame, and its shadow reports the
        // last URL loaded, which must contain the policy path.
        String loaded = shadowOf(SchoolWebTest.webViewOf(page.getSupportFragmentManager().findFragmentById(ViewIds.main_frame))).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("/Index/private"));
        // The consent dialog is still showing under the policy page, so coming back leaves the
        // user on the consent.
        assertTrue(consent.isShowing());
    }

    @Test
    public void decliningShowsTheRetryDialogAndStaysOnTheGuide() {
        GuideScreen guide = toGuide(start());
        guide.startButton.performClick();
        // ViewIds.negtive is the consent's decline button; click() idles so the retry dialog is
        // the latest one when read next.
        click(ShadowDialog.getLatestDialog(), ViewIds.negtive);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry instanceof PrivacyRetryDialog);
        assertTrue(retry.isShowing());
        // Declining writes nothing under privicy_check, so the consent stays unrecorded.
        assertNull(PreferenceUtils.getInstance().get("privicy_check"));
        assertTrue(AppEngine.getInstance().getCurrentScreen() instanceof GuideScreen);
        // looking again reopens the consent dialog
        click(retry, ViewIds.positive);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyConfirmDialog);
        // The guide's view stays visible beneath the reopened consent dialog.
        assertEquals(View.VISIBLE, guide.getView().getVisibility());
    }
}
