/*
 * Base for settings tests. startApp loads a MessageServer from the default SchoolData file, points
 * MessageService at its port through a system property, starts HttpStandIn, builds Microschool and
 * lets the welcome delay pass. loggedIn connects the engine and sends a login over the link. It
 * then waits for the server to see the account online and the app to reach the main tabs, and
 * writes the account into the stored user session. waitFor steps Robolectric's looper clock and
 * also sleeps, so server threads can answer between steps. stopApp shuts the client down before
 * the servers.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnolio.microschool.protocol.UserAccountInfo;
import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.net.Callback2;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.MessageService;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.MessageServer;
import stubs.server.SchoolData;
import stubs.server.SettingCommands;

/**
 * Settings tests: the stand-in server, the app started from Microschool with the consent given, and
 * a logged-in session put in place the way the message service does on a login reply.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SettingsTestBase {
    /**
     * server, settings and web are rebuilt in each startApp; account is set only by loggedIn.
     */
    protected MessageServer server;
    protected SettingCommands settings;
    protected AppEngine engine;
    protected HttpStandIn web;
    protected SchoolData.Account account;

    @Before
    public void startApp() throws Exception {
        server = new MessageServer(loadData());
        settings = SettingCommands.of(server);
        // start(0) returns the port the server bound, and the property is set before the activity
        // is built below.
        System.setProperty(MessageService.SERVER_PROPERTY, "127.0.0.1:" + server.start(0));
        web = HttpStandIn.start().pointAppHere();
        // External storage is reported mounted before startup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceUtils.getInstance().put("privicy_check", "true");
        Robolectric.buildActivity(Microschool.class).setup();
        engine = AppEngine.getInstance();
        // Moves the looper clock on by AppEngine.WELCOME_DELAY so delayed startup steps run before
        // the test starts.
        idle(AppEngine.WELCOME_DELAY);
    }

    private static SchoolData loadData() {
        try {
            // An IOException reading the file is rethrown unchecked, so startApp fails at once.
            return SchoolData.load(SchoolData.DEFAULT_FILE);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stopApp() throws Exception {
        // The client is shut down first, then the servers it talks to, then AppProcess.end runs.
        MSApplication.getInstance().getMessageService().shutdownClient();
        server.stop();
        web.close();
        AppProcess.end();
    }

    /** Logs phone in on the link and stores the session as the service does, then shows the main tabs. */
    protected void loggedIn(String phone) throws Exception {
        account = server.data.accountByPhone(phone);
        // A one-element array lets the anonymous callback set a flag the lambda reads; onFailed
        // leaves it false, and waitFor then throws.
        final boolean[] up = new boolean[1];
        engine.connect(new Callback2() {
            public void onSuccess() {
                up[0] = true;
            }

            public void onFailed() {
            }
        });
        waitFor(() -> up[0]);
        UserAccountInfo login = new UserAccountInfo();
        // The login is an encoded UserAccountInfo with command 0x1201 and the phone and password
        // of the server's account.
        login.command = 0x1201;
        login.phoneNumber = phone;
        login.password = account.password;
        engine.sendToService(new ServiceRequest(1, 0L, login.encode()));
        // online(id) turns non-null once the server holds this account's connection.
        waitFor(() -> server.online(account.id) != null);
        // the service's first sync ends on the main tabs; the test goes on from there
        waitFor(() -> engine.getScreenState() == AppEngine.SCREEN_MAIN && MSApplication.getInstance().getMessageService().isLoggedIn());
        // The session is written field by field from the server's account: child fields only for
        // role 2, and the child classes are cleared.
        UserInfo2 user = UserFileCache.getInstance().getUserSession();
        user.setUserId(account.id);
        user.setUserName(account.name);
        user.setPhoneNumber(account.phone);
        user.setPassword(account.password);
        user.setSex(account.sex);
        user.setSignature(account.signature);
        user.setBirthday(account.birthday);
        user.setIdentity(account.role);
        if (account.role == 2) {
            user.setChildName(account.child.name);
            user.setChildSex(account.child.sex);
        }
        user.setChildClasses(null);
        user.setChargeUser(account.charge);
        user.setNeedLogin(0);
        user.setLastLoginTime(new java.util.Date());
        // saveUser is told whether no user with this id is stored yet.
        user.saveUser(AppDatabaseHelper.getDatabase(), !user.hasUser(account.id));
        UserFileCache.getInstance().ensureDirectories();
        // State 1 on the service and an explicit main-screen show leave the app on the tabs with
        // this session, and idle(0) runs the switch.
        MSApplication.getInstance().getMessageService().setState(1);
        engine.showScreen(AppEngine.SCREEN_MAIN, false);
        idle(0);
    }

    protected void idle(long millis) {
        // Advances the paused looper's clock by millis and runs every task due by then; idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 50 ms looper time plus 20 ms real sleep, about 4 s real and 10 s of
        // looper time. On timeout the error names the screen state, the screen and the last toast.
        for (int i = 0; i < 200; i++) {
            idle(50);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not reached; state " + engine.getScreenState() + ", screen " + screen()
                + ", toast " + ShadowToast.getTextOfLatestToast());
    }

    /** Shows screen n and waits until its view is up. */
    protected BaseFragment open(int n) throws Exception {
        // Returns only once the engine reports state n and the screen has a view.
        engine.showScreen(n);
        waitFor(() -> engine.getScreenState() == n && screen().getView() != null);
        return screen();
    }

    protected BaseFragment screen() {
        return engine.getCurrentScreen();
    }

    protected void type(int id, String text) {
        ((EditText) screen().getView().findViewById(id)).setText(text);
    }

    protected void click(int id) {
        // Looks in the current screen's view first and falls back to the activity for ids outside
        // the fragment, such as the tab buttons; an id found in neither throws
        // NullPointerException.
        View view = screen().getView().findViewById(id);
        (view != null ? view : engine.getActivity().findViewById(id)).performClick();
        idle(0);
    }

    /** Asserts that a settings row shows, first, the label of the string resource given. */
    protected void assertLabel(int row, int string) {
        // The row's first child must be a TextView inside a ViewGroup.
        assertEquals(engine.getActivity().getString(string),
                ((TextView) ((ViewGroup) screen().getView().findViewById(row)).getChildAt(0)).getText().toString());
    }

    protected AlertDialog dialog() {
        // Robolectric's latest AlertDialog, or null if none was shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected String dialogText() {
        // Reads the dialog's platform message view; this throws if no dialog was shown.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }
}
