package com.obnolio.xiaoxuntong.bj.screens.notice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.obnolio.microschool.protocol.UserAccountInfo;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.net.Callback2;
import com.obnolio.xiaoxuntong.bj.service.MessageService;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import stubs.server.MessageServer;
import stubs.server.SchoolData;

/**
 * Test support: the app started against the stand-in message server, with a user logged in on
 * its link.
 */
final class NoticeApp {
    static final long TEACHER = 1001, PARENT = 2001;

    final MessageServer server;
    final HttpStandIn web;
    final Microschool activity;
    final AppEngine engine = AppEngine.getInstance();

    NoticeApp() throws Exception {
        server = new MessageServer(SchoolData.load(SchoolData.DEFAULT_FILE));
        System.setProperty(MessageService.SERVER_PROPERTY, "127.0.0.1:" + server.start(0));
        web = HttpStandIn.start().pointAppHere();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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

    /**
     * Logs the account in on the app's link, as the login screen sends it; the service stores the
     * session and runs the first sync, which ends on the main tabs.
     */
    NoticeApp loginAs(String phone, String password, long userId) {
        UserAccountInfo login = new UserAccountInfo();
        login.command = 0x1201;
        login.phoneNumber = phone;
        login.password = password;
        engine.sendToService(new ServiceRequest(1, 0, login.encode()));
        await(() -> UserFileCache.getInstance().getUserSession().getUserId() == userId
                && engine.getScreenState() == AppEngine.SCREEN_MAIN);
        return this;
    }

    NoticeApp teacher() {
        return loginAs("13800000001", "Teach2024ok", TEACHER);
    }

    NoticeApp parent() {
        return loginAs("13800000002", "Parent2024ok", PARENT);
    }

    /** Shows screen N and lets it settle. */
    <T> T show(int state) {
        engine.showScreen(state);
        idle();
        @SuppressWarnings("unchecked")
        T screen = (T) engine.getCurrentScreen();
        return screen;
    }

    /**
     * From a send screen: opens the receiver choice, takes the first school the server lists,
     * ticks its first class in the tree and confirms, back to the send screen.
     */
    void pickFirstClass(android.view.View receiverRow) {
        receiverRow.performClick();
        idle();
        android.widget.ListView schools = engine.getCurrentScreen().getView().findViewById(ViewIds.notice_school_listview);
        await(() -> schools.getAdapter() != null);
        schools.performItemClick(null, 0, 0);
        idle();
        SelectReceiverContactScreen tree = (SelectReceiverContactScreen) engine.getCurrentScreen();
        android.widget.ListView list = tree.getView().findViewById(ViewIds.contact_listview);
        list.getAdapter().getView(1, null, list).findViewById(ViewIds.addrbook_user_cb).performClick();
        tree.topBar.getRightBtn().performClick();
        idle();
    }

    /** The list fragment of that class the current screen added last. */
    <T> T fragment(Class<T> type) {
        T found = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
        }
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return found;
    }

    void stop() {
        server.stop();
        web.close();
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
