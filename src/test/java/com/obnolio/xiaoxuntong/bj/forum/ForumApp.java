/*
 * Runs the app under Robolectric against a MessageServer loaded with the default school data and
 * an HTTP server, logging a phone number in through the SMS-code screen. Helpers find views on the
 * current screen, click through the school tab and forum screens, read web pages and hand back
 * activity results. A second member can join over a NetClient on its own HandlerThread; the frames
 * it receives are queued and matched by command number. Nearly every step waits through waitFor,
 * which pumps the main looper until a condition holds or 10 s pass. close shuts the second link,
 * the app's service, both servers and the process, in that order.
 */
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
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.microschool.protocol.PostTopicRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.UserAccountInfo;
import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.bj.adapter.MainFuncAdapter;
import com.obnolio.xiaoxuntong.bj.model.SubjectItem;
import com.obnolio.xiaoxuntong.bj.net.NetClient;
import com.obnolio.xiaoxuntong.bj.screens.ForumListScreen;
import com.obnolio.xiaoxuntong.bj.screens.ForumTopicListScreen;
import com.obnolio.xiaoxuntong.bj.screens.SmsLoginScreen;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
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
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.Scanner;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.MessageServer;
import stubs.server.SchoolData;

/**
 * The app from Microschool against the stand-in servers, logged in through its SMS-code login and
 * on its main tabs, with a mounted storage that has room; the class's other member on a NetClient.
 */
public class ForumApp implements AutoCloseable {
    final MessageServer server = new MessageServer(SchoolData.load(SchoolData.DEFAULT_FILE));
    final HttpStandIn http = HttpStandIn.start().pointAppHere();
    final AppEngine engine;
    /**
     * Field initializers run in declaration order, so the server exists before start(0); the port
     * it returns is used both for the app's system property and for the second member's NetClient.
     */
    private final int port = server.start(0);
    private NetClient other;
    private HandlerThread otherThread;
    private final ConcurrentLinkedQueue<byte[]> otherFrames = new ConcurrentLinkedQueue<>();

    public ForumApp(String phone) throws Exception {
        // The property is set before the activity is built below, so the app has it from launch.
        System.setProperty("xxt.message.server", "127.0.0.1:" + port);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The external storage directory gets 100000 blocks, 50000 of them free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Stored before the activity starts, so the app reads it on its first launch.
        PreferenceUtils.getInstance().put("privicy_check", "true");
        Robolectric.buildActivity(Microschool.class).setup();
        engine = AppEngine.getInstance();
        // The SMS code the server issues for this phone is typed in as the verify code.
        waitForScreen(SmsLoginScreen.class);
        ((TextView) view(ViewIds.phone_number_edit_text)).setText(phone);
        ((TextView) view(ViewIds.verify_code_edit_text)).setText(server.sendSmsCode(phone));
        // login_select is clicked before login_btn; login then completes asynchronously, hence the
        // wait for SCREEN_MAIN with a current screen.
        view(ViewIds.login_select).performClick();
        view(ViewIds.login_btn).performClick();
        waitFor(() -> engine.getScreenState() == AppEngine.SCREEN_MAIN && engine.getCurrentScreen() != null);
    }

    /**
     * Encodes a UserAccountInfo with command 0x1201; otherLogsIn sends it and waits for a reply
     * frame of the same command.
     */
    static byte[] login(String phone, String password) {
        UserAccountInfo login = new UserAccountInfo();
        login.command = 0x1201;
        login.phoneNumber = phone;
        login.password = password;
        return login.encode();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. The condition is checked before each pass, so one
        // already true costs only the final idle.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // On timeout the message names the current screen and the latest toast, which shows
            // where the flow stopped.
            assertTrue("timed out on " + AppEngine.getInstance().getCurrentScreen() + ", toast "
                    + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            // idleFor advances the looper clock 20 ms and runs what falls due; the real 20 ms
            // sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A last idle runs whatever the step that made the condition true posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for both a screen and its view, so view(id) never reads a screen that has not inflated
     * yet; view still gives null when no view has that id.
     */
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

    /** Opens the forum list from the school tab's class-forum entry; gives its rows once they show. */
    ViewGroup openForumList() throws Exception {
        // The list's rows fill asynchronously, so they are awaited after the screen itself.
        schoolEntry(engine.getActivity(), 2);
        waitForScreen(ForumListScreen.class);
        ViewGroup rows = (ViewGroup) view(ViewIds.forumList_ll);
        waitFor(() -> rows.getChildCount() > 0);
        return rows;
    }

    /** Clicks the school tab's function entry of this order (2 the class forum, 4 the portal's shortcut page). */
    public static void schoolEntry(Activity activity, int order) throws Exception {
        // Every grid item whose order matches is clicked; with no match nothing is clicked and the
        // caller's wait times out.
        activity.findViewById(ViewIds.tab_class_btn).performClick();
        waitFor(() -> entries(activity.getWindow().getDecorView()) != null);
        GridView grid = entries(activity.getWindow().getDecorView());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((SubjectItem) grid.getAdapter().getItem(i)).getOrder() == order) {
                grid.performItemClick(null, i, i);
            }
        }
    }

    /** Taps the link of this text in the page the screen's web view loaded last, as its browser would. */
    public static void tapLink(View screen, String text) throws Exception {
        // Robolectric's WebView does not fetch pages, so the last loaded address is fetched here
        // and its HTML searched.
        WebView web = web(screen);
        String html;
        // a browser drops the line breaks of an address, as those of a Base64 parameter
        String address = shadowOf(web).getLastLoadedUrl().replaceAll("[\\t\\n\\r]", "");
        try (Scanner in = new Scanner(new URL(address).openStream(), "UTF-8")) {
            // With the \A delimiter the whole stream is one token; an empty body makes next()
            // throw NoSuchElementException.
            html = in.useDelimiter("\\A").next();
        }
        // Only an anchor written exactly as <a href="..."> with this text as its whole content
        // matches.
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
        assertTrue(text + " in " + html, link.find());
        // The link goes to the web view's client first; only if the client does not take it is it
        // loaded into the view.
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1))) {
            web.loadUrl(link.group(1));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The web view in a screen's view. */
    public static WebView web(View v) {
        // Depth-first in child order; the loop is skipped when v is itself a WebView, and null
        // comes back when the tree holds none.
        for (int i = 0; !(v instanceof WebView) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = web(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof WebView ? (WebView) v : null;
    }

    /** The school tab's function grid. */
    static GridView entries(View v) {
        // Only a grid whose adapter is a MainFuncAdapter counts, so other grids on the screen are
        // passed over.
        if (v instanceof GridView && ((GridView) v).getAdapter() instanceof MainFuncAdapter) {
            return (GridView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView found = entries(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the class forum from the forum list; gives its topic list once it holds topics. */
    ListView openForum() throws Exception {
        ViewGroup rows = openForumList();
        // Always the first forum row.
        rows.getChildAt(0).findViewById(ViewIds.forum_item_rl).performClick();
        return topics();
    }

    /** The topic list shown, once it holds topics. */
    ListView topics() throws Exception {
        waitForScreen(ForumTopicListScreen.class);
        ListView list = (ListView) view(ViewIds.pull_listview);
        // Header and footer views are left out of the count, so only topic rows make the condition
        // true.
        waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    static View row(ListView list, int position) throws Exception {
        // The wait is on laid-out children, while position counts adapter items after the headers.
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + position);
        // getChildAt indexes visible children, so the first visible position is subtracted: one
        // header, position 0, first visible 0 gives child 1.
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    static View popup() {
        // Only the popup window shown last is reached; earlier ones are ignored.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A photo file on the device, as a picker gives it back. */
    static Intent pickedPhoto(String name) throws Exception {
        // A 300 by 300 PNG is written to the cache directory under this name, replacing any file
        // there; PNG is lossless, so the quality argument has no effect.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    /** The activity gets the result of the activity the app started last. */
    void result(Intent data) throws Exception {
        // getNextStartedActivity takes the started intent off the shadow's queue, so each call
        // answers a different started activity.
        ShadowActivity host = shadowOf(engine.getActivity());
        host.receiveResult(host.getNextStartedActivity(), Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PostTopicRequest topic(String text) {
        // Command 0x4105 on forum 11; NoticesTest answers comments with that same forum id.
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
        // The client's messages are handled on this thread, not on the main looper; only those
        // with what == 4 are kept, their obj taken as one frame.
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
        // The login is sent only once the client's state reads 12.
        waitFor(() -> other.getState() == 12);
        other.send(login(phone, password));
        // other and otherThread are null until this has run, so otherPosts and otherSends need it
        // first.
        otherReply(0x1201);
    }

    byte[] otherSends(ProtocolMessage request) throws Exception {
        other.send(request.encode());
        // The command is masked to its low 16 bits, the width otherReply compares.
        return otherReply(request.command & 0xffff);
    }

    /** Waits, the app running meanwhile, for a frame of this command on the other member's link. */
    byte[] otherReply(int command) throws Exception {
        // Each pass drains the whole queue: frames of other commands are dropped, and if several
        // match the last is kept.
        byte[][] found = {null};
        waitFor(() -> {
            for (byte[] f; (f = otherFrames.poll()) != null; ) {
                // The first two bytes are read big-endian: 0x41 then 0x19 give (0x41 << 8) | 0x19
                // = 0x4119.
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
        // other and otherThread are set together in otherLogsIn, so testing other covers both.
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
