/*
 * Base class for app tests. Before each test it starts a MessageServer and points the app at it,
 * starts HttpStandIn, marks external storage mounted and privacy consent given, launches
 * Microschool and waits for the SMS login screen. Subclasses then drive screens through click,
 * type and waitFor, which advance the Robolectric main looper. After each test, stop shuts the
 * message client and both servers, then calls AppProcess.end to clear static state for the next
 * test.
 */
package com.obnolio.xiaoxuntong;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.bj.screens.CardScreen;
import com.obnolio.xiaoxuntong.bj.screens.LoginScreen;
import com.obnolio.xiaoxuntong.bj.screens.PersonalSettingScreen;
import com.obnolio.xiaoxuntong.bj.screens.SmsLoginScreen;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.MessageService;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.MessageServer;
import stubs.server.SchoolData;

/**
 * Test support: the stand-in message and HTTP servers on this machine, the app started from
 * Microschool with the privacy consent given, and the steps a user takes on its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Phone numbers used as login names; loggedInAsParent logs in with PARENT.
	 */
	protected static final String TEACHER = "13800000001", PARENT = "13800000002";
	protected MessageServer server;
	protected HttpStandIn web;
	protected AppEngine engine;
	protected Microschool activity;
	protected ActivityController<Microschool> controller;

	@Before
	public void start() throws Exception {
		server = new MessageServer(SchoolData.load(SchoolData.DEFAULT_FILE));
		System.setProperty(MessageService.SERVER_PROPERTY, "127.0.0.1:" + server.start(0));
		web = HttpStandIn.start().pointAppHere();
		// the device's external storage, where the app keeps its files
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Written before the activity is built, so startup already finds the consent recorded
		// under the key privicy_check.
		PreferenceUtils.getInstance().put("privicy_check", "true");
		controller = Robolectric.buildActivity(Microschool.class).setup();
		activity = controller.get();
		engine = AppEngine.getInstance();
		// Setup ends only once the SMS login screen is current and its view has been created.
		waitFor(() -> screen() instanceof SmsLoginScreen && screen().getView() != null);
	}

	@After
	public void stop() throws Exception {
		// The client is shut before the server it talks to is stopped. AppProcess.end runs last
		// and clears the static fields of the app's singleton classes along with the FileProvider
		// roots and the tap time.
		MSApplication.getInstance().getMessageService().shutdownClient();
		server.stop();
		web.close();
		AppProcess.end();
	}

	/**
	 * Polls up to 300 times. Each round advances the main looper's clock by 100 ms and runs what
	 * is due, checks the condition, then sleeps 20 ms of real time so background threads can
	 * progress. That allows at most 30 s of looper time. On timeout, the error names the screen
	 * state, the screen, the latest toast and any visible dialog's text.
	 */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("not reached; state " + engine.getScreenState() + ", screen " + screen()
				+ ", toast " + ShadowToast.getTextOfLatestToast() + ", dialog " + (latestDialog() != null ? dialogText() : null));
	}

	protected BaseFragment screen() {
		return engine.getCurrentScreen();
	}

	protected void type(int id, String text) {
		((EditText) screen().getView().findViewById(id)).setText(text);
	}

	/**
	 * Looks in the current screen's view first and falls back to the activity for ids outside the
	 * fragment; idle then runs the work the click posted.
	 */
	protected void click(int id) {
		View view = screen().getView().findViewById(id);
		(view != null ? view : activity.findViewById(id)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last dialog shown, leaving out the progress dialog of a login under way. */
	protected AlertDialog latestDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when there is no dialog, when it is a ProgressDialog, or when it is no longer
		// showing.
		return dialog instanceof ProgressDialog || dialog == null || !dialog.isShowing() ? null : dialog;
	}

	protected String dialogText() {
		AlertDialog dialog = latestDialog();
		assertNotNull(dialog);
		// Reads the dialog's standard android.R.id.message view; the test fails if no dialog is
		// visible.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Switches from the SMS screen to the password LoginScreen, fills in phone and password,
	 * clicks login_select, then presses login without waiting for the result.
	 */
	protected void passwordLogin(String phone, String password) throws Exception {
		click(ViewIds.password_login_btn);
		waitFor(() -> screen() instanceof LoginScreen && screen().getView() != null);
		type(ViewIds.phone_number_edit_text, phone);
		type(ViewIds.pwd_edit_text, password);
		click(ViewIds.login_select);
		click(ViewIds.login_btn);
	}

	protected void loggedInAsParent() throws Exception {
		passwordLogin(PARENT, "Parent2024ok");
		// Done once the engine reports the main screen.
		waitFor(() -> engine.getScreenState() == AppEngine.SCREEN_MAIN);
	}

	/**
	 * The favorite folders opened from the "me" page; with fetch, once the server's folder list
	 * names folders whose messages this device lacks, the sync button fetches them.
	 */
	protected CardScreen favoriteFolders(boolean fetch) throws Exception {
		click(ViewIds.tab_config_btn);
		waitFor(() -> screen() instanceof PersonalSettingScreen && screen().getView() != null);
		click(ViewIds.setting_my_favorate_btn);
		FavoriteManager favorites = FavoriteManager.getInstance();
		// Without fetch, this waits only for the CardScreen view. With fetch, it also waits until
		// getMissingIds is non-null and non-empty, then after the sync click waits for it to
		// become null.
		waitFor(() -> screen() instanceof CardScreen && screen().getView() != null
				&& (!fetch || favorites.getMissingIds() != null && !favorites.getMissingIds().isEmpty()));
		if (fetch) {
			click(ViewIds.favorite_syn_btn);
			waitFor(() -> favorites.getMissingIds() == null);
		}
		return (CardScreen) screen();
	}
}
