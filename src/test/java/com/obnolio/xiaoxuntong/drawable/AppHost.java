package com.obnolio.xiaoxuntong.drawable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.phone.PhoneCamera;
import com.obnolio.xiaoxuntong.phone.PhonePlayer;
import com.obnolio.xiaoxuntong.phone.PhoneRecorder;
import com.obnolio.xiaoxuntong.phone.PhoneRetriever;
import com.obnolio.xiaoxuntong.phone.PhoneSms;
import com.obnolio.xiaoxuntong.phone.PhoneSurfaces;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;
import com.obnolio.xiaoxuntong.standin.PhotoQuestionService;
import com.obnolio.xiaoxuntong.standin.SettingEndpoints;

import cloudstandin.CloudServer;
import stubs.server.Commands;
import stubs.server.ForumCommands;
import stubs.server.MessageServer;
import stubs.server.SchoolData;
import stubs.server.SettingCommands;

/**
 * Runs the app under Robolectric, its host here, outside the test suite: starts the stand-in
 * servers on this machine (message, HTTP and cloud), gives the app what a phone gives it (one
 * mounted shared storage with free space, a media store with notification tones and a gallery
 * picture, a camera app and a back camera, a crop app, the services it starts run, web views that
 * finish their page loads, Android's own HTTP client: phone.http.Handler, and the devices of the
 * phone package: SMS inbox, media player, recorder, surfaces, camera preview), starts Microschool,
 * performs the steps given in -Dapp.steps, then prints what the app handed to other apps, the
 * gallery's pictures, the view tree (a web view with the page it loaded), and writes a PNG
 * screenshot (-Dapp.shot). As a phone, it keeps the app's activities in a stack: an activity of the
 * app's manifest that the app starts is created and shown over the one that started it, which
 * pauses; the steps act on the activity on top; one that finishes goes, handing the result it set
 * to its caller, and the one under it resumes. Started by `mvn exec:exec@run-app` (see the README);
 * not named *Test, so the test run leaves it out.
 *
 * Steps, comma-separated, in order: wait=MILLIS, click=VIEW, type=VIEW:TEXT, page=VIEW:N (a pager
 * turned to page N), sms=VIEW:PHONE (types the code of the newest text to PHONE in the inbox), link=TEXT
 * (the link of that text in the page shown is tapped), release=VERSION (the message server offers
 * that newer version), press=VIEW (a long press) or press=VIEW:MILLIS (a finger held on the view
 * that long), scan=TEXT (the camera sees a QR code holding TEXT; from / on, an address of the web
 * stand-in), drop (the app's link drops), expire (the cloud stand-in forgets the tokens it issued), hold (the answer to the app's next re-login is held
 * back), answer (the held answer is given), back. VIEW is a ViewIds name (login_btn), a number, a view class's simple
 * name (Button: the first one shown) or a text shown (班级圈); it is looked up in the dialogs shown
 * (newest first), then the pop-up shown, then the screen, of the activity on top; link=TEXT also taps a link of a text shown. A click lands as a
 * tap does: on the nearest view that takes clicks, a row of a list or grid as the list's item.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PhoneRecorder.class, PhoneRetriever.class, PhoneCamera.class})
public class AppHost {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppHost.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("app host: " + (r.wasSuccessful() ? "ok" : "FAILED"));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The app's activities shown, the top one last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Who started an activity of the stack, and how (its request code). */
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    /** What the app handed to other apps. */
    private final List<Intent> opened = new ArrayList<>();
    /** The services the app started that run, by class name. */
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    /** The address each web view shown has finished loading. */
    private final Map<WebView, String> loaded = new java.util.WeakHashMap<>();
    private int starts;
    /** The last permission request the phone's user answered. */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        SchoolData school = SchoolData.load(SchoolData.DEFAULT_FILE);
        MessageServer server = new MessageServer(school);
        System.setProperty("xxt.message.server", "127.0.0.1:" + server.start(0));
        HttpStandIn http = HttpStandIn.start().pointAppHere();
        CloudServer cloud = startCloud(school, http);
        // the web scan-login page, open beside the phone, shows its QR code 1
        System.out.println("scan-login page: QR code " + new SettingEndpoints(http, SettingCommands.of(server)).openQr(1));
        try {
            phone();
            // the photo-question service's bank knows the question the phone's camera photographs
            http.questions.teach(PhoneCamera.jpeg(), new PhotoQuestionService.Answer("数学", "加法", "计算 3+5", "计算题", "3+5=8"));
            stack.add(Robolectric.buildActivity(Microschool.class).setup());
            idle(0);
            for (String step : System.getProperty("app.steps", "").split(",")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                System.out.println("step " + step);
                if (step.startsWith("wait=")) {
                    idle(Long.parseLong(step.substring(5)));
                } else if (step.startsWith("click=")) {
                    View v = find(top(), step.substring(6));
                    System.out.println("  -> " + (v == null ? "no such view" : tap(v)));
                } else if (step.startsWith("type=")) {
                    String[] parts = step.substring(5).split(":", 2);
                    View v = find(top(), parts[0]);
                    if (v instanceof TextView) {
                        ((TextView) v).setText(parts[1]);
                    } else {
                        System.out.println("  -> no text view " + parts[0]);
                    }
                } else if (step.startsWith("page=")) {
                    String[] parts = step.substring(5).split(":", 2);
                    ((ViewPager) find(top(), parts[0])).setCurrentItem(Integer.parseInt(parts[1]));
                } else if (step.startsWith("sms=")) {
                    String[] parts = step.substring(4).split(":", 2);
                    ((TextView) find(top(), parts[0])).setText(PhoneSms.lastCode(parts[1]));
                } else if (step.startsWith("press=") && !step.contains(":")) {
                    View v = find(top(), step.substring(6));
                    System.out.println("  -> " + (v == null ? "no such view" : "pressed " + press(v)));
                } else if (step.startsWith("press=")) {
                    String[] parts = step.substring(6).split(":", 2);
                    View v = find(top(), parts[0]);
                    v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
                    idle(Long.parseLong(parts[1]));
                    v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
                } else if (step.startsWith("scan=")) {
                    // an address from / on is the web stand-in's, as the scan-login page's code
                    String text = step.substring(5);
                    PhoneCamera.see(text.startsWith("/") ? http.baseUrl() + text : text);
                } else if (step.startsWith("release=")) {
                    // the publisher releases a newer version: the message server offers it from now on
                    server.data.app.versionCode = Integer.MAX_VALUE;
                    server.data.app.versionName = step.substring(8);
                } else if (step.equals("drop")) {
                    // the app's link to the message server drops, as a network loss would
                    MessageServer.Session link = server.online(UserFileCache.getInstance().getUserSession().getUserId());
                    System.out.println("  -> " + (link == null ? "no link logged in" : "dropped"));
                    if (link != null) {
                        link.drop();
                    }
                } else if (step.equals("expire")) {
                    // the cloud stand-in forgets the tokens it issued, as a server's expiry does
                    cloud.expireTokens();
                } else if (step.equals("hold")) {
                    // the message server holds back its answer to the app's next re-login
                    server.hold(Commands.RELOGIN);
                } else if (step.equals("answer")) {
                    System.out.println("  -> " + (server.answerHeld() == null ? "nothing held on a link that is up" : "answered"));
                } else if (step.startsWith("link=")) {
                    String text = step.substring(5);
                    View shown = find(top(), v -> v instanceof TextView && span((TextView) v, text) != null);
                    if (shown != null) {
                        span((TextView) shown, text).onClick(shown);
                    }
                    System.out.println("  -> " + (shown != null ? "tapped " + text : link(top().getWindow().getDecorView(), text)));
                } else if (step.equals("back")) {
                    top().onBackPressed();
                }
                idle(0);
            }
            // what the app handed to other apps (a phone opens them; the host names them), with the
            // size of a file handed over (read permission granted), as the receiving app reads it
            for (Intent opened : opened) {
                if (opened.getData() != null) {
                    System.out.println("opened: " + opened.getAction() + " " + opened.getData() + " " + opened.getType()
                            + ((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0 ? ", " + size(opened.getData()) + " bytes" : ""));
                }
            }
            // the phone's gallery: the camera folder's pictures
            for (File picture : PhoneMediaStore.pictures()) {
                System.out.println("gallery: " + picture.getName() + ", " + picture.length() + " bytes");
            }
            View root = top().getWindow().getDecorView();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                root = dialog.isShowing() && onTop(dialog.getContext()) ? dialog.getWindow().getDecorView() : root;
            }
            dump(root, 0);
            shoot(root, new File(System.getProperty("app.shot", "target/app.png")));
        } finally {
            http.close();
            server.stop();
            cloud.stop();
        }
    }

    /**
     * The cloud stand-in, holding the school's accounts (but those with no cloud yet) and taking the tokens the HTTP stand-in
     * issues; the SDK's servers (read once, when the SDK first asks) and the transfer engine's own
     * configuration file point at it.
     */
    private static CloudServer startCloud(SchoolData school, HttpStandIn http) throws Exception {
        CloudServer cloud = new CloudServer();
        for (SchoolData.Account account : school.accounts) {
            if (!account.noCloud) {
                cloud.addUser(account.phone, "");
                cloud.sdk.passwords.put(account.phone, account.password);
            }
        }
        cloud.sdk.acceptTokensOf(http.services::tokenOf);
        // what the accounts share there: a share group per class, of its teachers and its pupils'
        // parents, where the class photo and a notice were added; the parents' own family clouds with news
        java.io.ByteArrayOutputStream photo = new java.io.ByteArrayOutputStream();
        picture(Color.rgb(0x21, 0x96, 0xF3)).compress(Bitmap.CompressFormat.PNG, 100, photo);
        for (SchoolData.SchoolClass c : school.classes) {
            cloud.addContent(cloud.sdk.groupId(c.name), "班级合影.png", photo.toByteArray());
            cloud.addContent(cloud.sdk.groupId(c.name), "家长会通知.txt", "周五下午三点开家长会。".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            for (SchoolData.Account account : school.accounts) {
                if (ForumCommands.role(account, c.id) > 0) {
                    cloud.sdk.groupsOf(account.phone).put(c.name, new long[]{System.currentTimeMillis(), 2});
                }
            }
        }
        cloud.sdk.familiesOf("13800000002").put("我家", "上传了2张照片");
        cloud.sdk.familiesOf("13800000002").put("外婆家", "上传了1个视频");
        cloud.sdk.familiesOf("13800000004").put("张家", "新建了相册");
        System.setProperty("xxt.cloud.base", cloud.base());
        Map<String, String> addresses = new HashMap<>();
        addresses.put(McsConfig.ADDR_RIF, cloud.base() + "/");
        addresses.put(McsConfig.ADDR_RIF_HTTPS, cloud.base());
        // the preset folder the engine resolves by its id: the drive's root, each account's own there
        addresses.put(McsConfig.HICLOUD_FOLDER_PRESET_ID, "00019700101000000001");
        McsRuntime.init(RuntimeEnvironment.getApplication());
        McsConfig.save(addresses);
        return cloud;
    }

    /**
     * What a phone gives the app: one shared storage, mounted, 8 GB with 4 GB free, that holds the
     * public folders (Pictures ...) and a picture in the camera folder; the media store; a back camera.
     */
    private static void phone() throws Exception {
        Path storage = RuntimeEnvironment.getTempDirectory().create("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(storage.toFile(), 2 << 20, 1 << 20, 1 << 20);
        File camera = new File(storage.toFile(), "DCIM/Camera");
        camera.mkdirs();
        // the shared storage does not tell dcim from DCIM, as a phone's does not
        java.nio.file.Files.createSymbolicLink(storage.resolve("dcim"), storage.resolve("DCIM").getFileName());
        try (OutputStream out = new FileOutputStream(new File(camera, "IMG_0001.png"))) {
            picture(Color.rgb(0x4C, 0xAF, 0x50)).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // and a photo the camera took
        java.nio.file.Files.write(new File(camera, "春游合影.jpg").toPath(), PhoneCamera.jpeg());
        // a clip, a song and a document of plain content, which the media store lists
        for (String media : new String[]{"Movies/clip.mp4", "Music/儿歌.mp3", "Documents/作业.docx"}) {
            File file = new File(storage.toFile(), media);
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), ("plain content of " + media).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        PhoneMediaStore.install();
        PhoneSms.install();
        PhonePlayer.install();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    private static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Lets the app run, as the phone does: its looper, the services it starts, its gallery and camera. */
    private void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(Math.min(millis, 200)));
            runServices();
            allowPermissions();
            startActivities();
            finishActivities();
            finishPageLoads(top().getWindow().getDecorView());
            PhoneSurfaces.show(top().getWindow().getDecorView());
            Thread.sleep(Math.min(millis, 50));
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the services the app starts, as Android does: a service is created on its first start
     * and hears every start; stopService or stopSelf destroys it.
     */
    @SuppressWarnings("unchecked")
    private void runServices() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent start; (start = app.getNextStartedService()) != null; ) {
            String name = start.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), start).create());
            }
            services.get(name).withIntent(start).startCommand(0, ++starts);
        }
        for (Intent stop; (stop = app.getNextStoppedService()) != null; ) {
            ServiceController<?> service = services.remove(stop.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        for (Iterator<ServiceController<?>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<?> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                it.remove();
            }
        }
    }

    /** A web view shown finishes loading the page asked for, as a phone's does (nothing is drawn). */
    private void finishPageLoads(View v) {
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            String url = Shadows.shadowOf(web).getLastLoadedUrl();
            WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
            // a javascript: address runs in the page loaded, it loads none
            if (url != null && !url.startsWith("javascript:") && !url.equals(loaded.put(web, url)) && client != null) {
                client.onPageFinished(web, url);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                finishPageLoads(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The phone's user allows what the app asks for. */
    private void allowPermissions() {
        Activity activity = top();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            answered = asked;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
    }

    /** The activity on top, which the user sees and the steps act on. */
    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Whether that context is the activity on top's, or no activity's. */
    private boolean onTop(android.content.Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == top();
    }

    /**
     * What the app starts, as the phone does: an activity of its own manifest is created over the
     * one on top, which pauses; the gallery, camera and crop answer at once, the gallery with the
     * camera folder's first picture, the camera with a photo written where the app asks (or handed
     * back small), the crop with the picture given, whole, where the app asks; what is for other
     * apps is kept to be named.
     */
    @SuppressWarnings("unchecked")
    private void startActivities() throws Exception {
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            Activity caller = top();
            Intent request = asked.intent;
            ResolveInfo own = caller.getPackageManager().resolveActivity(request, 0);
            if (own != null && caller.getPackageName().equals(own.activityInfo.packageName)) {
                String name = own.activityInfo.targetActivity != null ? own.activityInfo.targetActivity : own.activityInfo.name;
                stack.get(stack.size() - 1).pause();
                ActivityController<? extends Activity> shown = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), request);
                stack.add(shown);
                callers.put(shown.get(), caller);
                requests.put(shown.get(), asked);
                shown.setup();
                continue;
            }
            opened.add(request);
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
                Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                Bitmap photo = PhoneCamera.photo();
                Intent data = new Intent();
                if (output == null) {
                    data.putExtra("data", photo);
                } else {
                    try (OutputStream out = caller.getContentResolver().openOutputStream(output)) {
                        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                }
                shadowOf(caller).receiveResult(request, Activity.RESULT_OK, data);
            } else if ("com.android.camera.action.CROP".equals(request.getAction())) {
                Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                // the picture is read before the result is written: both may be one file
                java.io.ByteArrayOutputStream picture = new java.io.ByteArrayOutputStream();
                try (java.io.InputStream in = caller.getContentResolver().openInputStream(request.getData())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        picture.write(buffer, 0, n);
                    }
                }
                try (OutputStream out = caller.getContentResolver().openOutputStream(output)) {
                    picture.writeTo(out);
                }
                shadowOf(caller).receiveResult(request, Activity.RESULT_OK, new Intent().setData(output));
            } else if (String.valueOf(request.getType()).startsWith("image/")
                    || MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(request.getData())) {
                shadowOf(caller).receiveResult(request, Activity.RESULT_OK,
                        new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
            }
        }
    }

    /**
     * An activity that finished goes, as on a phone: it is destroyed, a result it set reaches its
     * caller with the request code it was started with, and the one under it resumes.
     */
    private void finishActivities() {
        for (int i = stack.size() - 1; i > 0; i--) {
            ActivityController<? extends Activity> shown = stack.get(i);
            Activity gone = shown.get();
            if (!gone.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            (wasTop ? shown.pause() : shown).stop().destroy();
            stack.remove(i);
            Activity caller = callers.remove(gone);
            ShadowActivity.IntentForResult asked = requests.remove(gone);
            if (asked.requestCode >= 0 && stack.stream().anyMatch(c -> c.get() == caller)) {
                shadowOf(caller).receiveResult(asked.intent, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
            }
            if (wasTop) {
                stack.get(stack.size() - 1).resume();
            }
        }
    }

    private View find(Activity activity, String name) throws Exception {
        if (Character.isUpperCase(name.charAt(0)) && name.matches("\\w+")) {
            return find(activity, v -> v.getClass().getSimpleName().equals(name));
        }
        Predicate<View> wanted;
        if (!name.matches("\\w+")) {
            wanted = v -> v instanceof TextView && name.contentEquals(((TextView) v).getText());
        } else {
            int id = name.matches("\\d+") ? Integer.parseInt(name) : ViewIds.class.getField(name).getInt(null);
            wanted = v -> v.getId() == id;
        }
        return find(activity, wanted);
    }

    private View find(Activity activity, Predicate<View> wanted) {
        // the activity's dialogs shown, the newest first, then its pop-up shown, then the screen
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            View found = dialog.isShowing() && onTop(dialog.getContext()) ? first(dialog.getWindow().getDecorView(), wanted) : null;
            if (found != null) {
                return found;
            }
        }
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        View found = popup != null && popup.isShowing() && onTop(popup.getContentView().getContext()) ? first(popup.getContentView(), wanted) : null;
        return found != null ? found : first(activity.getWindow().getDecorView(), wanted);
    }

    /** The first view shown under v that is wanted. */
    private static View first(View v, Predicate<View> wanted) {
        if (wanted.test(v) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = first(((ViewGroup) v).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** As a tap: the click of the view or of the nearest one around it that takes clicks, or a list's item click. */
    private static String tap(View v) {
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.hasOnClickListeners() || row instanceof android.widget.Checkable && !(row.getParent() instanceof AdapterView)) {
                // a finger's tap on a disabled view does nothing
                return row.isEnabled() ? "clicked " + row.performClick() : "disabled: nothing happens";
            }
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                return "clicked " + list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
        return "clicked " + v.performClick();
    }

    /** The link of that text in a text view's text. */
    private static android.text.style.ClickableSpan span(TextView v, String text) {
        if (!(v.getText() instanceof android.text.Spanned)) {
            return null;
        }
        android.text.Spanned spanned = (android.text.Spanned) v.getText();
        for (android.text.style.ClickableSpan span : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
            if (text.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) {
                return span;
            }
        }
        return null;
    }

    /** As a long press: the long click of the nearest view around that takes long clicks, or a list's item long click. */
    private static boolean press(View v) {
        for (View row = v; row instanceof View; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            if (row.isLongClickable()) {
                return row.performLongClick();
            }
            if (row.getParent() instanceof AdapterView && ((AdapterView<?>) row.getParent()).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                return list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    /** Taps the link of that text in the page the shown web view loaded last, as its browser would. */
    private String link(View root, String text) throws Exception {
        WebView web = (WebView) first(root, v -> v instanceof WebView);
        String url = web == null ? null : loaded.get(web);
        if (url == null) {
            return "no page shown";
        }
        String html;
        // a browser drops the line breaks of an address, as those of a Base64 parameter
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url.replaceAll("[\\t\\n\\r]", "")).openStream(), "UTF-8")) {
            html = in.useDelimiter("\\A").next();
        }
        java.util.regex.Matcher a = java.util.regex.Pattern.compile("<a href=\"([^\"]*)\">" + java.util.regex.Pattern.quote(text) + "</a>").matcher(html);
        if (!a.find()) {
            return "no link " + text + " in " + url;
        }
        if (!Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, a.group(1))) {
            web.loadUrl(a.group(1));
        }
        return "followed " + a.group(1);
    }

    /** The bytes another app reads at that address of the app's. */
    private long size(Uri uri) throws Exception {
        long size = 0;
        byte[] buffer = new byte[8192];
        try (java.io.InputStream in = top().getContentResolver().openInputStream(uri)) {
            for (int n; (n = in.read(buffer)) > 0; size += n) {
            }
        }
        return size;
    }

    private static void shoot(View root, File out) throws Exception {
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        root.draw(c);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private void dump(View v, int depth) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            sb.append(" id=").append(v.getId());
        }
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof WebView) {
            sb.append(' ').append(loaded.get(v));
        }
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(" (hidden)");
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
