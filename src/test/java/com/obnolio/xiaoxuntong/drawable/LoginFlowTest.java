/*
 * Tests the login paths end to end: password and SMS-code login, server refusals, a verify code
 * read from the inbox, cancelling the first sync, logout and account switching, being kicked out,
 * reconnecting after a drop, and the version check. The paths run through the screens, the engine,
 * the message service and its network link against the test message and web servers. Tests drive
 * screens through AppTestBase helpers (passwordLogin, type, click, loggedInAsParent) and poll with
 * waitFor for engine state, dialogs, toasts or server sessions. Some tests change the server's
 * behaviour first, leaving a command unanswered (handle with an empty handler) or held (hold,
 * answerHeld), to reach states a normal reply never produces.
 */
package com.obnolio.xiaoxuntong.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obnolio.microschool.protocol.UserAccountInfo;
import com.obnolio.xiaoxuntong.AppTestBase;
import com.obnolio.xiaoxuntong.beijing.widget.VersionUpdateDialog;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.net.NetClient;
import com.obnolio.xiaoxuntong.bj.screens.LoginScreen;
import com.obnolio.xiaoxuntong.bj.screens.TopicListScreen;
import com.obnolio.xiaoxuntong.bj.screens.SmsLoginScreen;
import com.obnolio.xiaoxuntong.bj.service.MessageService;
import com.obnolio.xiaoxuntong.bj.service.SmsCodeReader;
import com.obnolio.xiaoxuntong.phone.PhoneSms;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Commands;
import stubs.server.MessageServer;

/** The login jobs through the app: screens, engine, message service and link against the stand-in servers. */
public class LoginFlowTest extends AppTestBase {

	@Test
	public void passwordLoginSyncsThenShowsTheMainTabs() throws Exception {
		passwordLogin(PARENT, "Parent2024ok");
		waitFor(() -> engine.getScreenState() == AppEngine.SCREEN_MAIN);
		assertTrue(screen() instanceof TopicListScreen);
		// Reaching the main tabs requires the service to be logged in, not just online.
		assertTrue(engine.isServiceLoggedIn());
		assertEquals(2001L, UserFileCache.getInstance().getUserSession().getUserId());
		assertEquals("李妈妈", UserFileCache.getInstance().getUserSession().getUserName());
		// After a completed login the engine's state stack must be empty.
		assertTrue(engine.getStateStack().isEmpty());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersText() throws Exception {
		passwordLogin(PARENT, "Parent2024no");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(engine.isServiceOnline());
		assertTrue(screen() instanceof LoginScreen);
	}

	@Test
	public void shortPhoneIsCaughtByTheScreen() throws Exception {
		// Seven digits is too short for a phone number, so the screen refuses it with
		// login_error_3 before anything is sent and the service never comes online.
		passwordLogin("1380000", "Parent2024ok");
		assertEquals(activity.getString(StringIds.login_error_3), dialogText());
		assertFalse(engine.isServiceOnline());
	}

	@Test
	public void serverAskingForAVerifyCodeGetsItFromTheInboxThenLogsIn() throws Exception {
		// Installing the SMS support starts several services; Robolectric only queues their
		// intents, so the loop skips queued intents until the SmsCodeReader one, and that service
		// is then built and created by hand.
		PhoneSms.install();
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		while (!SmsCodeReader.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(activity.getApplication()).getNextStartedService();
		}
		Robolectric.buildService(SmsCodeReader.class, started).create();
		passwordLogin(TEACHER, "Teach2024ok");
		waitFor(() -> latestDialog() != null);
		assertEquals(activity.getString(StringIds.tip_need_verify_code_for_login), dialogText());
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the code field shows; the code arrives in the inbox and the SMS reader fills it
		EditText code = screen().getView().findViewById(ViewIds.verify_code_edit_text);
		// The field has to hold the four-digit code the server sent to the teacher, filled in by
		// the SMS reader, not typed.
		waitFor(() -> code.getText().length() == 4 && code.getText().toString().equals(web.services.verifyCodeSentTo(TEACHER)));
		assertEquals(View.VISIBLE, code.getVisibility());
		click(ViewIds.login_btn);
		waitFor(() -> engine.getScreenState() == AppEngine.SCREEN_MAIN);
		// The teacher's account has user id 1001, against the parent's 2001.
		assertEquals(1001L, UserFileCache.getInstance().getUserSession().getUserId());
	}

	@Test
	public void smsCodeAskedForOnTheScreenLogsIn() throws Exception {
		type(ViewIds.phone_number_edit_text, PARENT);
		click(ViewIds.verify_code_next_tv);
		waitFor(() -> web.services.verifyCodeSentTo(PARENT) != null);
		type(ViewIds.verify_code_edit_text, web.services.verifyCodeSentTo(PARENT));
		click(ViewIds.login_select);
		click(ViewIds.login_btn);
		waitFor(() -> engine.getScreenState() == AppEngine.SCREEN_MAIN);
		assertEquals(2001L, UserFileCache.getInstance().getUserSession().getUserId());
	}

	@Test
	public void wrongSmsCodeIsRefusedWithTheServersText() throws Exception {
		// A real code is issued first, so the refusal of "000000" comes from a code mismatch and
		// not from a missing code.
		server.sendSmsCode(PARENT);
		type(ViewIds.phone_number_edit_text, PARENT);
		type(ViewIds.verify_code_edit_text, "000000");
		click(ViewIds.login_select);
		click(ViewIds.login_btn);
		waitFor(() -> latestDialog() != null);
		assertEquals("验证码错误，请重新输入", dialogText());
		assertFalse(engine.isServiceLoggedIn());
	}

	@Test
	public void cancellingTheFirstSyncDropsTheLinkAndGoesBack() throws Exception {
		// the session list stays unanswered, so the sync waits on LoadingScreen
		server.handle(Commands.SESSION_LIST, (session, request) -> { });
		passwordLogin(PARENT, "Parent2024ok");
		waitFor(() -> engine.getScreenState() == AppEngine.SCREEN_LOADING);
		screen().onBack();
		waitFor(() -> engine.getScreenState() == AppEngine.SCREEN_PASSWORD_LOGIN);
		assertFalse(engine.isServiceOnline());
		// Backing out of loading records the interruption under a key built from the user id, here
		// 2001.
		assertTrue(activity.getSharedPreferences("loading_intercepted_Preferences", Context.MODE_PRIVATE)
				.getBoolean("2001_loading_intercepted", false));
		// The server must also see the parent's session closed, not only the app go offline.
		waitFor(() -> server.online(2001L) == null);
	}

	@Test
	public void logoutGoesBackToTheLoginEntry() throws Exception {
		loggedInAsParent();
		engine.logout();
		waitFor(() -> screen() instanceof SmsLoginScreen);
		assertFalse(engine.isServiceLoggedIn());
		// Logout sets the session's needLogin flag to 1.
		assertEquals(1, UserFileCache.getInstance().getUserSession().getNeedLogin());
		waitFor(() -> server.online(2001L) == null);
	}

	@Test
	public void theNextAccountLoggedInStartsFromItsOwnConversations() throws Exception {
		loggedInAsParent();
		// The parent's conversation with user 1001 must exist before logout, so the empty list
		// after the second login proves it was cleared rather than never loaded.
		waitFor(() -> MessageManager.getInstance().findTopic(1001, (short) 100) != null);
		engine.logout();
		waitFor(() -> screen() instanceof SmsLoginScreen && screen().getView() != null);
		passwordLogin("13800000004", "Parent2024two");
		waitFor(() -> screen() instanceof TopicListScreen && screen().getView() != null);
		// 李妈妈's conversations with the teacher and the public account are not his
		assertTrue(MessageManager.getInstance().getTopics().isEmpty());
	}

	@Test
	public void loginElsewhereKicksOutWithTheDialogThenBackTo142() throws Exception {
		loggedInAsParent();
		// A second client connects to the same message server; the port is the part after the
		// colon of the host:port in the service's server property.
		NetClient other = new NetClient(new android.os.Handler(Looper.getMainLooper()), "127.0.0.1",
				Integer.parseInt(System.getProperty(MessageService.SERVER_PROPERTY).split(":")[1]));
		other.reconnect();
		waitFor(other::isConnected);
		UserAccountInfo login = new UserAccountInfo();
		login.command = 0x1201;
		login.phoneNumber = PARENT;
		login.password = "Parent2024ok";
		// Logging in to the parent's account from this second link is what makes the server kick
		// the app's session.
		other.send(login.encode());
		// The kick-out is recorded in the login preferences under a key built from the user id
		// before the dialog appears.
		waitFor(() -> activity.getSharedPreferences("login_Preferences", Context.MODE_PRIVATE)
				.getBoolean("2001_kick_out", false));
		waitFor(() -> latestDialog() != null);
		assertFalse(engine.isServiceLoggedIn());
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> engine.getScreenState() == AppEngine.SCREEN_LOGIN);
		other.shutdown();
	}

	@Test
	public void afterADropTheServiceReconnectsAndLogsInAgain() throws Exception {
		loggedInAsParent();
		MessageServer.Session first = server.online(2001L);
		first.drop();
		// The reconnect counts only once the server holds a new session object for 2001, different
		// from the dropped one.
		waitFor(() -> server.online(2001L) != null && server.online(2001L) != first);
		waitFor(engine::isServiceLoggedIn);
		assertEquals(AppEngine.SCREEN_MAIN, engine.getScreenState());
	}

	/** The parent logged in, the link dropped, and the re-login on the new link left unanswered past its time-out. */
	private void reloginHeldPastItsTimeOut() throws Exception {
		loggedInAsParent();
		// Holding RELOGIN keeps the server from answering the re-login on the next link.
		server.hold(Commands.RELOGIN);
		server.online(2001L).drop();
		// The three waits must come in this order: offline after the drop, online on the
		// reconnected link, then offline again once the unanswered re-login times out.
		waitFor(() -> !engine.isServiceOnline());
		waitFor(engine::isServiceOnline);
		waitFor(() -> !engine.isServiceOnline());
	}

	@Test
	public void aReloginAnsweredAfterItsTimeOutBringsTheAppOnline() throws Exception {
		reloginHeldPastItsTimeOut();
		// answerHeld replies to the held re-login late and returns its link; the app must come
		// back online and logged in on that same session.
		MessageServer.Session link = server.answerHeld();
		waitFor(() -> engine.isServiceOnline() && engine.isServiceLoggedIn() && server.online(2001L) == link);
	}

	@Test
	public void aReloginNeverAnsweredLeadsToANewLinkAndLogin() throws Exception {
		reloginHeldPastItsTimeOut();
		// Left unanswered, the re-login is followed by a further link and login.
		waitFor(() -> engine.isServiceOnline() && engine.isServiceLoggedIn());
	}

	@Test
	public void newerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
		// The server advertises version code 99 and name 9.9, so after login the app has to show
		// the update dialog.
		server.data.app.versionCode = 99;
		server.data.app.versionName = "9.9";
		passwordLogin(PARENT, "Parent2024ok");
		waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof VersionUpdateDialog && d.isShowing()));
	}
}
