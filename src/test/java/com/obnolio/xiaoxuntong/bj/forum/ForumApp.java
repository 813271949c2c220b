package com.obnolio.xiaoxuntong.bj.forum;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obnolio.microschool.protocol.PostTopicRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.UserAccountInfo;
import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.net.Callback2;
import com.obnolio.xiaoxuntong.bj.net.NetClient;
import com.obnolio.xiaoxuntong.bj.screens.ForumTopicListScreen;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import stubs.server.MessageServer;
import stubs.server.SchoolData;

/**
 * The app from Microschool against the stand-in servers, logged in as the message service does
 * (session in UserFileCache, UserAccountInfo on the link); the class's other member on a NetClient.
 */
public class ForumApp implements AutoCloseable {
    final MessageServer server = new MessageServer(SchoolData.load(SchoolData.DEFAULT_FILE));
    final HttpStandIn http = HttpStandIn.start().pointAppHere();
    final AppEngine engine;
    private final int port = server.start(0);
    private NetClient other;
    private HandlerThread otherThread;
    private final ConcurrentLinkedQueue<byte[]> otherFrames = new ConcurrentLinkedQueue<>();

    public ForumApp(String phone, String password) throws Exception {
        System.setProperty("xxt.message.server", "127.0.0.1:" + port);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Robolectric.buildActivity(Microschool.class).setup();
        PreferenceUtils.getInstance().put("privicy_check", "true");
        engine = AppEngine.getInstance();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppEngine.WELCOME_DELAY));
        SchoolData.Account me = server.data.accountByPhone(phone);
        UserInfo2 session = UserFileCache.getInstance().getUserSession();
        session.setUserId(me.id);
        session.setUserName(me.name);
        session.setNeedLogin(1);
        UserFileCache.getInstance().ensureDirectories();
        boolean[] up = {false};
        engine.connect(new Callback2() {
            public void onSuccess() {
                up[0] = true;
            }

            public void onFailed() {
            }
        });
        waitFor(() -> up[0]);
        engine.sendToService(new ServiceRequest(1, 0L, login(phone, password)));
        waitFor(() -> server.online(me.id) != null);
    }

    static byte[] login(String phone, String password) {
        UserAccountInfo login = new UserAccountInfo();
        login.command = 0x1201;
        login.phoneNumber = phone;
        login.password = password;
        return login.encode();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    BaseFragment show(int screen) throws Exception {
        engine.showScreen(screen);
        return current();
    }

    BaseFragment current() throws Exception {
        waitFor(() -> engine.getCurrentScreen() != null && engine.getCurrentScreen().getView() != null);
        return engine.getCurrentScreen();
    }

    void waitForScreen(Class<?> type) throws Exception {
        waitFor(() -> type.isInstance(engine.getCurrentScreen()));
    }

    View view(int id) throws Exception {
        return current().getView().findViewById(id);
    }

    /** Opens the class forum from the forum list; gives its topic list once it holds topics. */
    ListView openForum() throws Exception {
        ViewGroup rows = (ViewGroup) show(AppEngine.SCREEN_FORUM_LIST).getView().findViewById(ViewIds.forumList_ll);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(ViewIds.forum_item_rl).performClick();
        waitForScreen(ForumTopicListScreen.class);
        ListView list = (ListView) view(ViewIds.pull_listview);
        waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    static View row(ListView list, int position) throws Exception {
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + position);
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A photo file on the device, as a picker gives it back. */
    static Intent pickedPhoto(String name) throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    /** The activity gets the result of the activity the app started last. */
    void result(Intent data) throws Exception {
        ShadowActivity host = shadowOf(engine.getActivity());
        host.receiveResult(host.getNextStartedActivity(), Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PostTopicRequest topic(String text) {
        PostTopicRequest post = new PostTopicRequest();
        post.command = 0x4105;
        post.forumId = 11;
        post.text = text;
        return post;
    }

    void otherPosts(String text) throws Exception {
        otherSends(topic(text));
    }

    void otherLogsIn(String phone, String password) throws Exception {
        otherThread = new HandlerThread("other");
        otherThread.start();
        other = new NetClient(new Handler(otherThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 4) {
                    otherFrames.add((byte[]) msg.obj);
                }
            }
        }, "127.0.0.1", port);
        other.reconnect();
        Thread.sleep(300);
        other.send(login(phone, password));
        otherReply(0x1201);
    }

    byte[] otherSends(ProtocolMessage request) throws Exception {
        other.send(request.encode());
        return otherReply(request.command & 0xffff);
    }

    /** Waits, the app running meanwhile, for a frame of this command on the other member's link. */
    byte[] otherReply(int command) throws Exception {
        byte[][] found = {null};
        waitFor(() -> {
            for (byte[] f; (f = otherFrames.poll()) != null; ) {
                if ((((f[0] & 0xff) << 8) | (f[1] & 0xff)) == command) {
                    found[0] = f;
                }
            }
            return found[0] != null;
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
