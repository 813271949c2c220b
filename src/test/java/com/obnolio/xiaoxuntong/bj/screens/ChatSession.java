package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.UserAccountInfo;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.net.Callback2;
import com.obnolio.xiaoxuntong.bj.net.NetClient;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.MessageServer;
import stubs.server.SchoolData;

/**
 * Chat tests' setup: the stand-in servers, the app started and logged in as one user the way the
 * service does it (session user id, link through AppEngine.connect, the login request), and a
 * second user on a plain link of its own.
 */
final class ChatSession {
    final MessageServer server;
    final HttpStandIn http;
    final int port;
    Microschool activity;

    ChatSession() throws Exception {
        server = new MessageServer(SchoolData.load(SchoolData.DEFAULT_FILE));
        port = server.start(0);
        System.setProperty("xxt.message.server", "127.0.0.1:" + port);
        http = HttpStandIn.start().pointAppHere();
    }

    /** Starts the app past the splash and logs it in; the main tab (conversations) is shown. */
    AppEngine startAs(long userId, String phone, String password) {
        PreferenceUtils.getInstance().put("privicy_check", "true");
        activity = Robolectric.buildActivity(Microschool.class).setup().get();
        idleUntil(() -> AppEngine.getInstance().getScreenState() == AppEngine.SCREEN_LOGIN);
        AppEngine engine = AppEngine.getInstance();
        UserFileCache.getInstance().getUserSession().setUserId(userId);
        boolean[] up = new boolean[1];
        engine.connect(new Callback2() {
            public void onSuccess() {
                up[0] = true;
            }

            public void onFailed() {
            }
        });
        idleUntil(() -> up[0]);
        engine.sendToService(new ServiceRequest(1, 0, login(phone, password).encode()));
        idleUntil(() -> server.online(userId) != null);
        // the login's first sync ends on the main tabs, with the messages tab up
        idleUntil(() -> engine.getScreenState() == AppEngine.SCREEN_MAIN && engine.getCurrentScreen() instanceof TopicListScreen
                && engine.getCurrentScreen().getView() != null);
        return engine;
    }

    static UserAccountInfo login(String phone, String password) {
        UserAccountInfo info = new UserAccountInfo();
        info.command = 0x1201;
        info.phoneNumber = phone;
        info.password = password;
        return info;
    }

    /** The other user: a plain link, logged in; what the server sends it is queued. */
    final class Peer {
        final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        final NetClient client;
        private final HandlerThread thread = new HandlerThread("peer");

        Peer(long userId, String phone, String password) {
            thread.start();
            client = new NetClient(new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 4) {
                        frames.add((byte[]) msg.obj);
                    }
                }
            }, "127.0.0.1", port);
            client.reconnect();
            idleUntil(client::isConnected);
            client.send(login(phone, password).encode());
            idleUntil(() -> server.online(userId) != null);
        }

        void send(ProtocolMessage message) {
            client.send(message.encode());
        }

        /** The next frame of this command, decoded into the given message. */
        <T extends ProtocolMessage> T next(int command, T into) throws InterruptedException {
            while (true) {
                byte[] frame = frames.poll(10, TimeUnit.SECONDS);
                assertTrue("nothing came with command " + command, frame != null);
                if (((frame[0] & 0xff) << 8 | frame[1] & 0xff) == command) {
                    into.decode(frame);
                    return into;
                }
            }
        }

        void close() {
            client.shutdown();
            thread.quit();
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void close() {
        http.close();
        server.stop();
    }
}
