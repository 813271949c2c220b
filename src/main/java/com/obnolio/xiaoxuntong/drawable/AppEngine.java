package com.obnolio.xiaoxuntong.drawable;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.message.WebPageParams;
import com.obnolio.xiaoxuntong.bj.net.Callback2;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.MessageService;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.sdk.XXTApiProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The screen engine: one per process. Screens are addressed by state numbers and shown as
 * fragments in Microschool's main_frame; the numbers passed through keep a stack for Back. Server
 * replies reach the current screen through handleMessage(Bundle{"pack"}), and requests go to the
 * bound MessageService.
 */
public class AppEngine {
    public static final String ACTION_RECV_MSG = "com.obnolio.xiaoxuntong.bj.action.RECV_MSG";

    /** Splash shown first on every start. */
    public static final int SCREEN_WELCOME = 1;
    /** Main tab host. */
    public static final int SCREEN_MAIN = 2;
    /** First-run guide with the privacy consent. */
    public static final int SCREEN_GUIDE = 4;
    /** Progress of the first data sync. */
    public static final int SCREEN_LOADING = 6;
    /** Login entry. */
    public static final int SCREEN_LOGIN = 142;

    /** How long the splash stays before the engine moves on. */
    public static final long WELCOME_DELAY = 1500;

    /**
     * State number to screen class. Classes are named, not referenced, so the engine starts with
     * whatever screens the build holds; a number whose screen is absent is logged and ignored.
     */
    private static final Map<Integer, String> SCREENS = new HashMap<Integer, String>();

    static {
        String pkg = "com.obnolio.xiaoxuntong.bj.screens.";
        SCREENS.put(SCREEN_WELCOME, pkg + "WelcomeScreen");
        SCREENS.put(SCREEN_MAIN, pkg + "MainTabScreen");
        SCREENS.put(SCREEN_GUIDE, pkg + "GuideScreen");
        SCREENS.put(SCREEN_LOADING, pkg + "LoadingScreen");
        SCREENS.put(SCREEN_LOGIN, pkg + "LoginScreen");
    }

    // ---- account, settings, privacy, profile and scan login (numbers from the callers; 13-49 where
    // only the settings pages call them) ----
    static {
        String pkg = "com.obnolio.xiaoxuntong.bj.screens.";
        SCREENS.put(9, pkg + "FlowerDetailFragment");
        SCREENS.put(12, pkg + "SettingFragment");
        SCREENS.put(13, pkg + "AccountSettingScreen");
        SCREENS.put(14, pkg + "UserInfoScreen");
        SCREENS.put(15, pkg + "GeneralSettings");
        SCREENS.put(17, pkg + "MsgRemindSettingScreen");
        SCREENS.put(18, pkg + "PrivacyTeacherScreen");
        SCREENS.put(20, pkg + "SettingPrivacyParentScreen");
        SCREENS.put(22, pkg + "ChangeNameFragment");
        SCREENS.put(23, pkg + "ChangeSignatureFragment");
        SCREENS.put(26, pkg + "BirthdayPickerScreen");
        SCREENS.put(27, pkg + "CameraHost");
        SCREENS.put(30, pkg + "AboutFragment");
        SCREENS.put(31, pkg + "AboutLawFragment");
        SCREENS.put(32, pkg + "SettingChangePhoneCheckOldPwdScreen");
        SCREENS.put(33, pkg + "PhoneSelectScreen");
        SCREENS.put(34, pkg + "ChangePhoneVerifyCodeScreen");
        SCREENS.put(35, pkg + "ChangePhonePasswordScreen");
        SCREENS.put(36, pkg + "ChangePwdCheckScreen");
        SCREENS.put(37, pkg + "ForgotPasswordVerifyCodeScreen");
        SCREENS.put(38, pkg + "VerifyCodeScreen");
        SCREENS.put(39, pkg + "ChangePwdSaveScreen");
        SCREENS.put(40, pkg + "TeacherInfoFragment");
        SCREENS.put(41, pkg + "SettingChangeTeachInfoScreen");
        SCREENS.put(42, pkg + "FeedbackScreen");
        SCREENS.put(43, pkg + "CreditsFragment");
        SCREENS.put(44, pkg + "ToneSettingScreen");
        SCREENS.put(45, pkg + "RingtoneChooseScreen");
        SCREENS.put(46, pkg + "RemindTimeFragment");
        SCREENS.put(47, pkg + "SettingChangeIdentityScreen");
        SCREENS.put(48, pkg + "FontSizeSettingFragment");
        SCREENS.put(49, pkg + "SetAvatarScreen");
        SCREENS.put(50, pkg + "TeacherPhonePrivacyScreen");
        SCREENS.put(52, pkg + "SettingChangeChildInfoScreen");
        SCREENS.put(53, pkg + "LxcRechargeScreen");
        SCREENS.put(54, pkg + "SettingAccountRechargeLxcCardScreen");
        SCREENS.put(55, pkg + "MobileCardSelectScreen");
        SCREENS.put(56, pkg + "MobileCardRechargeScreen");
        SCREENS.put(75, pkg + "PortraitClipScreen2");
        SCREENS.put(77, pkg + "PortraitClipScreen");
        SCREENS.put(90, pkg + "DateWheelScreen");
        SCREENS.put(94, pkg + "OpenWayHelpScreen");
        SCREENS.put(103, pkg + "ClassMemberScreen");
        SCREENS.put(116, "com.obnolio.xiaoxuntong.bj.qrlogin.ScanLoginScreen");
        SCREENS.put(117, "com.obnolio.xiaoxuntong.bj.qrlogin.ConfirmLoginScreen");
    }

    private static AppEngine instance;

    /** A third-party app's authorisation request is in progress. */
    public static boolean libraryLoaded;

    /** The third-party app's request, filled from Microschool's intent. */
    public XXTApiProtocol.XXTReq apiRequest = new XXTApiProtocol.XXTReq();

    public boolean forceResume;
    public String pendingSession;
    /** A login that repeats an earlier one, and the tip shown for it. */
    public boolean relogin;
    public String reloginTip;
    /** What the screen shown by showScreenWithArgs reads. */
    public String screenArg;
    /** The last login stopped at a weak password. */
    public boolean weakPassword;
    /** Address of the page the web screen finished last. */
    public String pendingName;

    // ---- hand-over of the settings, profile and scan-login screens ----
    /** A step of a password or phone change is waiting for the server's answer. */
    public boolean pendingFlag;
    /** The picture picked or taken for the clip screens. */
    public String savedTag;
    /** Scan login: the scanned address, the QR id and the authorisation code. */
    public String pendingText, pendingText2, pendingText3;

    private FragmentActivity activity;
    private BaseFragment currentScreen;
    private int screenState;
    private ArrayList<Integer> stateStack = new ArrayList<Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver receiver;
    private WebPageParams webPage;
    private String title;
    private long msgTopicId;
    private int noticeType;
    private boolean privacyPending;
    private boolean serviceFlag = true;

    public static synchronized AppEngine getInstance() {
        if (instance == null) {
            instance = new AppEngine();
        }
        return instance;
    }

    // ---- the activity ----

    public FragmentActivity getActivity() {
        return activity;
    }

    public void startActivityForResult2(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /** The file path behind a file: or content: Uri, or null when there is none. */
    public String resolveUriPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Takes the activity that hosts the screens and listens for the service's broadcasts: msg 17
     * hands a downloaded advert to the activity's dialog.
     */
    public void registerReceiver2(Activity host) {
        activity = (FragmentActivity) host;
        receiver = new EngineReceiver(this);
        host.registerReceiver(receiver, new IntentFilter(ACTION_RECV_MSG));
    }

    public void unregisterReceiver2(Activity host) {
        if (receiver != null) {
            host.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    void onBroadcast(Intent intent) {
        int msg = intent.getIntExtra("msg", 0);
        if (msg == 17 && activity instanceof Microschool) {
            ((Microschool) activity).showFileDownloadDialog(intent.getBundleExtra("advertisement_data"));
        } else if (msg == 2 && currentScreen != null) {
            currentScreen.refresh(false);
        }
    }

    public void registerSmsReceiver2() {
    }

    public void unregisterSmsReceiver() {
    }

    // ---- screens ----

    /** Shows screen N and keeps the current one on the stack for Back. */
    public void showScreen(int state) {
        showScreen(state, true);
    }

    /**
     * Shows screen N; with keepCurrent the current state is pushed so Back returns to it.
     */
    public void showScreen(int state, boolean keepCurrent) {
        if (keepCurrent && screenState != 0 && screenState != state) {
            stateStack.add(screenState);
        }
        display(state);
    }

    /** Shows screen N with a text for it in screenArg. */
    public void showScreenWithArgs(int state, boolean keepCurrent, String arg) {
        screenArg = arg;
        showScreen(state, keepCurrent);
    }

    /** Back to the previous state on the stack; with none left the app goes to the background. */
    public void goBack() {
        if (stateStack.isEmpty()) {
            exitApp();
            return;
        }
        display(stateStack.remove(stateStack.size() - 1));
    }

    /** Back to state N: the stack is unwound to it, or N is shown when it is not on the stack. */
    public void goBack(int state) {
        backToScreen(state, false);
    }

    public void backToScreen(int state, boolean keepCurrent) {
        int at = stateStack.lastIndexOf(state);
        if (at >= 0) {
            while (stateStack.size() > at) {
                stateStack.remove(stateStack.size() - 1);
            }
        }
        display(state);
    }

    private void display(int state) {
        String name = SCREENS.get(state);
        BaseFragment screen = null;
        try {
            screen = (BaseFragment) Class.forName(name).newInstance();
        } catch (Exception e) {
            LogUtils2.logWarning("BJ", "screen " + state + " is not in this build: " + e);
        }
        if (screen == null || activity == null) {
            return;
        }
        screenState = state;
        currentScreen = screen;
        if (state == SCREEN_MAIN) {
            screen.setOnFragmentClickListener(new FloatScreenCloseListener(this));
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().replace(ViewIds.main_frame, screen).commitAllowingStateLoss();
    }

    /**
     * Called by Microschool.onStart: shows the restored screen, or on a fresh start the splash,
     * which hands on to the guide (first run) or to the login entry.
     */
    public void resumeScreen() {
        if (currentScreen != null && currentScreen.isAdded()) {
            return;
        }
        if (screenState != 0 && screenState != SCREEN_WELCOME) {
            display(screenState);
            return;
        }
        stateStack.clear();
        display(SCREEN_WELCOME);
        handler.postDelayed(new WelcomeDoneTask(this), WELCOME_DELAY);
    }

    void afterWelcome() {
        if (screenState != SCREEN_WELCOME) {
            return;
        }
        display(isFirstRun() ? SCREEN_GUIDE : SCREEN_LOGIN);
    }

    public void exitApp() {
        if (activity != null) {
            activity.finish();
        }
    }

    public BaseFragment getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentScreen(BaseFragment screen) {
        currentScreen = screen;
    }

    public int getScreenState() {
        return screenState;
    }

    public void setStateRaw(int state) {
        screenState = state;
    }

    public ArrayList<Integer> getStateStack() {
        return stateStack;
    }

    public void setStateStack(ArrayList<Integer> stack) {
        stateStack = stack != null ? stack : new ArrayList<Integer>();
    }

    /** Hands a server reply or push to the current screen as Bundle{"pack"}. */
    public void deliver(ProtocolMessage message) {
        if (currentScreen == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("pack", message);
        currentScreen.handleMessage(bundle);
        if (takesRepliesInRefresh(currentScreen)) {
            currentScreen.refresh(false, bundle);
        }
    }

    /** The profile screens (UserInfoScreen, ChangeNameFragment ...) read their replies in refresh(boolean, Object). */
    private static boolean takesRepliesInRefresh(BaseFragment screen) {
        try {
            return screen.getClass().getMethod("refresh", boolean.class, Object.class).getDeclaringClass() != BaseFragment.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    // ---- the message service ----

    private MessageService service() {
        MSApplication app = MSApplication.getInstance();
        return app != null ? app.getMessageService() : null;
    }

    public void sendToService(ServiceRequest request) {
        MessageService service = service();
        if (service != null) {
            service.sendPacket(request);
        }
    }

    public void connect(Callback2 callback) {
        MessageService service = service();
        if (service == null) {
            callback.onFailed();
            return;
        }
        service.connect(callback);
    }

    public boolean isServiceLoggedIn() {
        MessageService service = service();
        return service != null && service.isLoggedIn();
    }

    public boolean isServiceOnline() {
        MessageService service = service();
        return service != null && service.isConnected();
    }

    public void setServiceFlag(boolean flag) {
        serviceFlag = flag;
    }

    public void shutdownService() {
        MessageService service = service();
        if (service != null) {
            service.shutdownClient();
        }
    }

    public void clearForumScreen() {
    }

    // ---- flags ----

    /** The logged-in user's identity as the server gave it. */
    public int getUserRole() {
        return UserFileCache.getInstance().getUserSession().getIdentity();
    }

    public boolean isTeacher() {
        return MSApplication.getInstance().isTeacherVersion();
    }

    /** First run until the privacy consent of the guide is stored. */
    public boolean isFirstRun() {
        return !"true".equals(PreferenceUtils.getInstance().get("privicy_check"));
    }

    /** The manifest's "customer" names the region the build serves. */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getRegion() {
        return title;
    }

    public void setMsgTopicId(long msgTopicId) {
        this.msgTopicId = msgTopicId;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setPrivacyPending(boolean pending) {
        privacyPending = pending;
    }

    /** The page the web screen opens next. */
    public void setMessageCallback(WebPageParams params) {
        webPage = params;
    }

    /**
     * The same page slot, given as a Setting: key is the title, value the address, enabled
     * appends the user parameter and visible offers sharing.
     */
    public void setMessageCallback(Setting setting) {
        WebPageParams params = new WebPageParams();
        params.title = setting.key;
        params.url = setting.value;
        params.appendParam = setting.enabled;
        params.showShare = setting.visible;
        webPage = params;
    }

    public WebPageParams getMessageCallback() {
        return webPage;
    }
}
