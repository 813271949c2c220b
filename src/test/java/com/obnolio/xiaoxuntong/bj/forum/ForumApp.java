package com.obnolio.xiaoxuntong.bj.forum;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.obnolio.microschool.protocol.UserAccountInfo;
import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.net.Callback2;
import com.obnolio.xiaoxuntong.bj.net.NetClient;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.MessageServer;
import stubs.server.SchoolData;

/**
 * The app started from Microschool against the stand-in servers, logged in the way the message
 * service logs in (the session in UserFileCache, UserAccountInfo on the link), and the class's
 * other member on a link of their own.
 */
public class ForumApp implements AutoCloseable {
    public final MessageServer server;
    public final HttpStandIn http;
    public final AppEngine engine;
    private NetClient other;
    private HandlerThread otherThread;
    public final BlockingQueue<byte[]> otherFrames = new LinkedBlockingQueue<>();

    /** Starts the app logged in as the account with this phone and password. */
    public ForumApp(String phone, String password) throws Exception {
        server = new MessageServer(SchoolData.load(SchoolData.DEFAULT_FILE));
        System.setProperty("xxt.message.server", "127.0.0.1:" + server.start(0));
        http = HttpStandIn.start().pointAppHere();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Robolectric.buildActivity(Microschool.class).setup();
        PreferenceUtils.getInstance().put("privicy_check", "true");
        engine = AppEngine.getInstance();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppEngine.WELCOME_DELAY));
        SchoolData.Account me = server.data.accountByPhone(phone);
        UserFileCache.getInstance().getUserSession().setUserId(me.id);
        UserFileCache.getInstance().getUserSession().setUserName(me.name);
        UserFileCache.getInstance().getUserSession().setNeedLogin(1);
        UserFileCache.getInstance().ensureDirectories();

        final boolean[] up = {false};
        engine.connect(new Callback2() {
            public void onSuccess() {
                up[0] = true;
            }

            public void onFailed() {
            }
        });
        waitFor(() -> up[0]);
        UserAccountInfo login = new UserAccountInfo();
        login.command = 0x1201;
        login.phoneNumber = phone;
        login.password = password;
        engine.sendToService(new ServiceRequest(1, 0L, login.encode()));
        waitFor(() -> server.online(me.id) != null);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows a screen and gives it back once the engine has it. */
    @SuppressWarnings("unchecked")
    public <T extends BaseFragment> T show(int screen) throws Exception {
        engine.showScreen(screen);
        return (T) current();
    }

    public BaseFragment current() throws Exception {
        waitFor(() -> engine.getCurrentScreen() != null && engine.getCurrentScreen().getView() != null);
        return engine.getCurrentScreen();
    }

    /** Opens the class forum from the forum list and gives its topic list once it holds topics. */
    public android.widget.ListView openForum() throws Exception {
        android.view.ViewGroup rows = (android.view.ViewGroup) show(AppEngine.SCREEN_FORUM_LIST).getView()
                .findViewById(com.obnolio.xiaoxuntong.drawable.ViewIds.forumList_ll);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(com.obnolio.xiaoxuntong.drawable.ViewIds.forum_item_rl).performClick();
        waitFor(() -> engine.getCurrentScreen() instanceof com.obnolio.xiaoxuntong.bj.screens.ForumTopicListScreen);
        android.widget.ListView list = (android.widget.ListView) current().getView()
                .findViewById(com.obnolio.xiaoxuntong.drawable.ViewIds.pull_listview);
        waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    /** The row of the topic at this position of a list with a header. */
    public static android.view.View row(android.widget.ListView list, int position) throws Exception {
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + position);
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    /** The content of the popup window shown last. */
    public static android.view.View popup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
    }

    /** A photo file on the device, as a picker gives it back. */
    public static android.content.Intent pickedPhoto(String name) throws Exception {
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF66AA33);
        java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            photo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return new android.content.Intent().setData(android.net.Uri.fromFile(file));
    }

    /** Hands the activity the result of the activity the app started last. */
    public void result(android.content.Intent data) throws Exception {
        org.robolectric.shadows.ShadowActivity host = shadowOf(engine.getActivity());
        host.receiveResult(host.getNextStartedActivity(), android.app.Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The other member posts a topic to the class forum. */

    public void otherPosts(String text) throws Exception {
        com.obnolio.microschool.protocol.PostTopicRequest post = new com.obnolio.microschool.protocol.PostTopicRequest();
        post.command = 0x4105;
        post.forumId = 11;
        post.text = text;
        otherSends(post);
    }

    /** The class's other member, logged in on a link of their own; their frames queue up here. */

    public void otherLogsIn(String phone, String password) throws Exception {
        otherThread = new HandlerThread("other");
        otherThread.start();
        other = new NetClient(new Handler(otherThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 4) {
                    otherFrames.add((byte[]) msg.obj);
                }
            }
        }, "127.0.0.1", Integer.parseInt(System.getProperty("xxt.message.server").split(":")[1]));
        other.reconnect();
        Thread.sleep(300);
        UserAccountInfo login = new UserAccountInfo();
        login.command = 0x1201;
        login.phoneNumber = phone;
        login.password = password;
        other.send(login.encode());
        otherReply(0x1201);
    }

    /** What the other member sends, and the reply of that command. */
    public byte[] otherSends(com.obnolio.microschool.protocol.ProtocolMessage request) throws Exception {
        other.send(request.encode());
        return otherReply(request.command & 0xffff);
    }

    /** Waits for a frame of this command on the other member's link, the app running meanwhile. */
    public byte[] otherReply(int command) throws Exception {
        byte[][] found = {null};
        waitFor(() -> {
            for (byte[] frame; (frame = otherFrames.poll()) != null; ) {
                if ((((frame[0] & 0xff) << 8) | (frame[1] & 0xff)) == command) {
                    found[0] = frame;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }


    @Override
    public void close() throws Exception {
        if (other != null) {
            other.shutdown();
            otherThread.quit();
        }
        engine.shutdownService();
        server.stop();
        http.close();
        AppProcess.end();
    }
}
