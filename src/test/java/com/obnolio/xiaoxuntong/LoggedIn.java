/*
 * Base class for tests that need a logged-in user. start(phone) sets up the MessageServer and
 * HttpStandIn, records privacy consent and mounted storage, launches Microschool and waits for the
 * SMS login screen. It then logs in with the code that server.sendSmsCode issues for that phone
 * and waits for the main screen. There is no @Before, so subclasses call start with the account
 * they need, and stop after each test uses the server and web that start set.
 */
package com.obnolio.xiaoxuntong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.obnolio.xiaoxuntong.bj.screens.SmsLoginScreen;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.MessageService;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.MessageServer;
import stubs.server.SchoolData;

/** Test support: the app started against both stand-ins and logged in through its SMS-code login. */
public abstract class LoggedIn {
    /**
     * The same phone numbers as in AppTestBase, public so other test code can pass them to start.
     */
    public static final String TEACHER = "13800000001", PARENT = "13800000002";
    protected MessageServer server;
    protected HttpStandIn web;
    protected AppEngine engine;
    protected Microschool activity;

    protected void start(String phone) throws Exception {
        server = new MessageServer(SchoolData.load(SchoolData.DEFAULT_FILE));
        System.setProperty(MessageService.SERVER_PROPERTY, "127.0.0.1:" + server.start(0));
        web = HttpStandIn.start().pointAppHere();
        PreferenceUtils.getInstance().put("privicy_check", "true");
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Microschool.class).setup().get();
        engine = AppEngine.getInstance();
        waitFor(() -> screen() instanceof SmsLoginScreen && screen().getView() != null);
        ((EditText) screen().getView().findViewById(ViewIds.phone_number_edit_text)).setText(phone);
        ((EditText) screen().getView().findViewById(ViewIds.verify_code_edit_text)).setText(server.sendSmsCode(phone));
        click(ViewIds.login_select);
        click(ViewIds.login_btn);
        // Returns only after the engine reports SCREEN_MAIN, or fails when waitFor's limit is
        // reached.
        waitFor(() -> engine.getScreenState() == AppEngine.SCREEN_MAIN);
    }

    @After
    public void stop() throws Exception {
        // Order matters: the client is shut down first, then both servers, then AppProcess.end
        // resets static state for the next test.
        MSApplication.getInstance().getMessageService().shutdownClient();
        server.stop();
        web.close();
        AppProcess.end();
    }

    protected BaseFragment screen() {
        return engine.getCurrentScreen();
    }

    /** Shows screen N as its callers do and waits for its view. */
    protected BaseFragment open(int state) throws Exception {
        // showScreen is called directly; the wait covers both the state change and the creation of
        // the new screen's view.
        engine.showScreen(state);
        waitFor(() -> engine.getScreenState() == state && screen().getView() != null);
        return screen();
    }

    protected void click(int id) {
        // Unlike AppTestBase.click, there is no fallback to the activity, so the id must be in the
        // current screen's view.
        screen().getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The same polling as AppTestBase.waitFor, up to 300 rounds of 100 ms looper time and a 20 ms
     * sleep, but the failure message omits the toast and dialog.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not reached; state " + engine.getScreenState() + ", screen " + screen());
    }
}
