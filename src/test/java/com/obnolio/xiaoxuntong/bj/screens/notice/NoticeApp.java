package com.obnolio.xiaoxuntong.bj.screens.notice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obnolio.microschool.protocol.UserAccountInfo;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.net.Callback2;
import com.obnolio.xiaoxuntong.bj.service.MessageService;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.Microschool;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.MessageServer;
import stubs.server.SchoolData;

/**
 * Test support: the app started against the stand-in message server, with a user logged in on
 * its link. Until the login flow lands, the session is put in place the way the service does.
 */
final class NoticeApp {
    static final long TEACHER = 1001, PARENT = 2001;

    final MessageServer server;
    final Microschool activity;
    final AppEngine engine = AppEngine.getInstance();

    NoticeApp() throws Exception {
        server = new MessageServer(SchoolData.load(SchoolData.DEFAULT_FILE));
        System.setProperty(MessageService.SERVER_PROPERTY, "127.0.0.1:" + server.start(0));
        activity = Robolectric.buildActivity(Microschool.class).setup().get();
        boolean[] up = {false};
        engine.connect(new Callback2() {
            @Override
            public void onSuccess() {
                up[0] = true;
            }

            @Override
            public void onFailed() {
            }
        });
        await(() -> up[0]);
    }

    /** Logs the account in on the app's link and sets the app's session to it. */
    NoticeApp loginAs(String phone, String password, long userId) {
        UserAccountInfo login = new UserAccountInfo();
        login.command = 0x1201;
        login.phoneNumber = phone;
        login.password = password;
        engine.sendToService(new ServiceRequest(1, 0, login.encode()));
        await(() -> server.online(userId) != null && server.online(userId).user != null
                && server.online(userId).user.id == userId);
        MSApplication.getInstance().getMessageService().setState(1);
        UserFileCache.getInstance().getUserSession().setUserId(userId);
        return this;
    }

    NoticeApp teacher() {
        return loginAs("13800000001", "teacher1", TEACHER);
    }

    NoticeApp parent() {
        return loginAs("13800000002", "parent1", PARENT);
    }

    /** Shows screen N and lets it settle. */
    <T> T show(int state) {
        engine.showScreen(state);
        idle();
        @SuppressWarnings("unchecked")
        T screen = (T) engine.getCurrentScreen();
        return screen;
    }

    /** The list fragment of that class inside the current screen. */
    <T> T fragment(Class<T> type) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    void stop() {
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock going with the real one, until the condition holds (the
     * server answers on its own threads).
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }
}
