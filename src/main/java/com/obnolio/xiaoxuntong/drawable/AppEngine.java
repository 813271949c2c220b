package com.obnolio.xiaoxuntong.drawable;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.obnolio.microschool.protocol.ContactRequest;
import com.obnolio.microschool.protocol.ContactSyncResponse;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.UserProfileUpdateRequest;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.login.ApiUrls;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnolio.microschool.protocol.AppInfoResponse;
import com.obnolio.xiaoxuntong.bj.config.ServerAddress;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.message.WebPageParams;
import com.obnolio.xiaoxuntong.bj.net.Callback2;
import com.obnolio.xiaoxuntong.bj.notice.Notice;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.MessageService;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.service.SmsCodeReader;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.sdk.XXTApiProtocol;

import client.http.core.HttpSender;

import org.json.JSONException;
import org.json.JSONObject;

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
    /** First-run guide with the privacy consent; About's welcome row shows it again. */
    public static final int SCREEN_GUIDE = 65;
    /** Progress of the first data sync. */
    public static final int SCREEN_LOADING = 6;
    /** Login entry: phone and SMS code. */
    public static final int SCREEN_LOGIN = 142;
    /** Login with phone and password, opened from the login entry. */
    public static final int SCREEN_PASSWORD_LOGIN = 143;
    /** The settings list, opened from the "me" tab. */
    public static final int SCREEN_SETTINGS = 145;

    // ---- conversations, chat and favorites: the states the conversation list opens ----
    public static final int SCREEN_ID_HOME = SCREEN_MAIN, SCREEN_ID_ADDRESS_HOME = 79, SCREEN_ID_SETTING = 12,
            SCREEN_ID_MESSAGE_LIST = 11, SCREEN_ID_ONE_TO_MANY_MSG = 121, SCREEN_ID_ONE_TO_MANY_MSG_RECEIVE = 121,
            SCREEN_ID_ONE_TO_MANY_FETCH = 134, SCREEN_ID_MANY_TO_ONE_MSG_RECEIVE = 122, SCREEN_ID_MANY_TO_ONE_FETCH = 128,
            SCREEN_ID_PERFORMANCE_FETCH = 123, SCREEN_ID_NOTIFICATION_LIST = 134, SCREEN_ID_HOMEWORK_LIST = 128,
            SCREEN_ID_PERFORMANCE_LIST = 129, SCREEN_ID_EDUCATION_EXPRESS_LIST = 100, SCREEN_ID_PUBLIC_ADDRESS_LIST = 57,
            SCREEN_ID_MESSAGE_STATE = 58, SCREEN_ID_FAVORITE_EDIT = 61, SCREEN_ID_FAVORITE_RENAME = 64;
    /** The class forums of the user: the school tab's forum entry (order 2) opens it. */
    public static final int SCREEN_FORUM_LIST = 97;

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
        SCREENS.put(SCREEN_LOGIN, pkg + "SmsLoginScreen");
        SCREENS.put(SCREEN_PASSWORD_LOGIN, pkg + "LoginScreen");
        // conversations, chat and favorites
        SCREENS.put(SCREEN_ID_MESSAGE_LIST, pkg + "MessageListScreen");
        SCREENS.put(SCREEN_ID_ADDRESS_HOME, pkg + "ContactListScreen");
        SCREENS.put(SCREEN_ID_PUBLIC_ADDRESS_LIST, pkg + "PubAccountListScreen");
        SCREENS.put(81, pkg + "ReceiverContactScreen"); // parent's "new message" (TopicListScreen pop-up menu)
        SCREENS.put(92, pkg + "OfficialAccountListFragment"); // contacts' public-account row
        SCREENS.put(SCREEN_ID_MESSAGE_STATE, pkg + "MessageStateScreen");
        SCREENS.put(59, pkg + "CardScreen");
        SCREENS.put(60, pkg + "FavoriteListScreen");
        SCREENS.put(SCREEN_ID_FAVORITE_EDIT, pkg + "FavoriteEditFragment");
        SCREENS.put(62, pkg + "ContactScreen");
        SCREENS.put(63, pkg + "AddFavoriteScreen");
        SCREENS.put(SCREEN_ID_FAVORITE_RENAME, pkg + "RenameFavoriteScreen");
        SCREENS.put(16, pkg + "SettingsController"); // chat topic detail (TopicSendListener)
        // Contacts and groups.
        SCREENS.put(7, pkg + "ContactDetailFragment");
        SCREENS.put(21, pkg + "StartScreen");
        SCREENS.put(24, pkg + "NewContactVerifyScreen");
        SCREENS.put(25, pkg + "PhoneNumberInputScreen");
        SCREENS.put(28, pkg + "ContactListScreen2");
        SCREENS.put(78, pkg + "ChangeAliasScreen");
        SCREENS.put(93, pkg + "GroupListFragment");
        SCREENS.put(103, pkg + "ClassMemberScreen");
        SCREENS.put(112, pkg + "SameClassContactScreen");
        SCREENS.put(5, pkg + "GroupDetailFragment");
        // the group detail's new group and rename buttons
        SCREENS.put(86, pkg + "CreateGroupScreen");
        SCREENS.put(88, pkg + "GroupNameScreen");
        // photo questions, timetable, child profile, chat topic rename and delete
        SCREENS.put(19, pkg + "TopicDeleteScreen");
        SCREENS.put(27, pkg + "CameraHost");
        SCREENS.put(29, pkg + "ChangeTopicNameScreen");
        SCREENS.put(124, pkg + "curriculum.CurriculumScreen");
        SCREENS.put(135, "com.obnolio.xiaoxuntong.bj.qa.TakePhotoAskScreen");
        SCREENS.put(136, "com.obnolio.xiaoxuntong.bj.qa.QuestionDetailScreen");
        SCREENS.put(137, "com.obnolio.xiaoxuntong.bj.qa.TopicListScreen");
        // web pages, news, app detail and media
        SCREENS.put(3, pkg + "EducationNewsScreen");
        SCREENS.put(66, pkg + "WebViewScreen");
        SCREENS.put(80, pkg + "ImageBrowserFragment");
        SCREENS.put(100, pkg + "WebViewDetailScreen");
        SCREENS.put(115, pkg + "WebViewDetailScreen"); // a forum topic's link, titled by its Setting
        SCREENS.put(138, pkg + "AttachmentScreen");
        SCREENS.put(139, pkg + "VideoPlayerScreen");
        SCREENS.put(140, pkg + "VideoRecorderScreen");
        SCREENS.put(141, pkg + "VideoPlayerScreen2");
        SCREENS.put(144, pkg + "ShortcutActivityFragment");
        // class forum
        SCREENS.put(SCREEN_FORUM_LIST, pkg + "ForumListScreen");
        SCREENS.put(67, pkg + "ForumTopicListScreen");
        SCREENS.put(68, pkg + "ForumPublishTopicScreen");
        SCREENS.put(69, pkg + "ForumBgClipScreen");
        SCREENS.put(70, pkg + "ForumBrowseImageScreen");
        SCREENS.put(71, pkg + "PersonalForumScreen");
        SCREENS.put(72, pkg + "ForumTopicDetailScreen");
        SCREENS.put(73, pkg + "ForumPublishTopicScreen");
        SCREENS.put(74, pkg + "ForumPhotoSaveScreen");
        SCREENS.put(76, pkg + "ForumPhotoClipScreen");
        SCREENS.put(82, pkg + "ForumNoticeListScreen");
        SCREENS.put(85, pkg + "ForumFullTextScreen");
        SCREENS.put(89, pkg + "ForumImageBrowseScreen");
        SCREENS.put(118, pkg + "ForumSendTopicScreen");
        SCREENS.put(119, pkg + "SelectForumScreen");
        // notices, homework, performance comments, SMS and choosing receivers
        SCREENS.put(98, pkg + "SendSmsScreen");
        SCREENS.put(106, pkg + "notice.NoticePhotoSaveScreen");
        SCREENS.put(108, pkg + "notice.NoticeSendFragment");
        SCREENS.put(109, pkg + "notice.SelectReceiverContactScreen");
        SCREENS.put(110, pkg + "notice.SchoolSelectFragment");
        SCREENS.put(111, pkg + "notice.NoticePreviewFragment");
        SCREENS.put(121, pkg + "notice.SendNoticeScreen");
        SCREENS.put(122, pkg + "notice.SendNoticeScreen");
        SCREENS.put(123, pkg + "notice2.SendPerformanceScreen");
        SCREENS.put(128, pkg + "notice.NoticeMessageScreen");
        SCREENS.put(129, pkg + "notice.NoticeMessageScreen");
        SCREENS.put(130, pkg + "notice.NoticeDetailScreen");
        SCREENS.put(132, pkg + "notice2.NoticeDetailScreen");
        SCREENS.put(134, pkg + "notice.NoticeMessageScreen");
        // receivers of a new message: the teacher's "new message" in the conversation list
        SCREENS.put(10, pkg + "ReceiverSelectFragment");
    }

    /** The "message_type" argument (1 notice, 2 homework, 3 performance) of the notice screens. */
    private static final Map<Integer, Integer> MESSAGE_TYPES = new HashMap<Integer, Integer>();

    static {
        MESSAGE_TYPES.put(121, 1);
        MESSAGE_TYPES.put(122, 2);
        MESSAGE_TYPES.put(134, 1);
        MESSAGE_TYPES.put(128, 2);
        MESSAGE_TYPES.put(129, 3);
    }

    // ---- account, settings, privacy, profile and scan login (numbers from the callers; 13-49 where
    // only the settings pages call them) ----
    static {
        String pkg = "com.obnolio.xiaoxuntong.bj.screens.";
        SCREENS.put(8, pkg + "FlowerDetailFragment"); // a child contact's flowers (the teacher's award row)
        SCREENS.put(9, pkg + "FlowerDetailFragment"); // the flowers sent to this account (the parent's child profile)
        SCREENS.put(SCREEN_SETTINGS, pkg + "SettingFragment");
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
    /** Path of the picture picked or made last: the avatar crop, the profile, the notice and forum photo screens. */
    public String savedTag;

    /** Handed to the notice detail screens: the notice, whether it was received, its type. */
    public Notice currentNotice;
    public boolean resumeFlag;
    public int lastState;
    /** Address the training page loaded last. */
    public String lastUrl;

    // ---- class forum ----
    /** Positions, in ForumDao's list, of the forums chosen to publish to. */
    public ArrayList<Integer> selectedForumIds = new ArrayList<Integer>();

    // ---- hand-over of the settings, profile and scan-login screens ----
    /** A step of a password or phone change is waiting for the server's answer. */
    public boolean pendingFlag;
    /** Scan login: the scanned address, the QR id and the authorisation code. */
    public String pendingText, pendingText2, pendingText3;

    private FragmentActivity activity;
    private BaseFragment currentScreen;
    /** The screen shown in main_frame; a tab host's tabs are its children. */
    private BaseFragment shownScreen;
    private int screenState;
    private ArrayList<Integer> stateStack = new ArrayList<Integer>();
    /** The tab the main tabs show when they come back. */
    public int mainTab;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver receiver;
    private WebPageParams webPage;
    private String title;
    private long msgTopicId;
    private int noticeType;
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
     * Takes the activity that hosts the screens and listens for the service's broadcasts (msg 17
     * hands a downloaded advert to the activity's dialog) and for the device's network changes.
     */
    public void registerReceiver2(Activity host) {
        activity = (FragmentActivity) host;
        receiver = new EngineReceiver(this);
        IntentFilter filter = new IntentFilter(ACTION_RECV_MSG);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        host.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver2(Activity host) {
        if (receiver != null) {
            host.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    void onBroadcast(Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            netStateChange(CommonUtil2.isNetworkAvailable(activity));
            return;
        }
        int msg = intent.getIntExtra("msg", 0);
        if (msg == 17 && activity instanceof Microschool) {
            ((Microschool) activity).showFileDownloadDialog(intent.getBundleExtra("advertisement_data"));
        } else if (msg == 2 && currentScreen != null) {
            currentScreen.refresh(false);
        }
    }

    /** The device's network or the link to the message server went or came back: the screen shown hears it. */
    public void netStateChange(boolean available) {
        if (currentScreen != null && currentScreen.getView() != null) {
            currentScreen.netStateChange(available);
        }
    }

    /** Reads the verify code from the SMS inbox for a while (SmsCodeReader hands it to the screen shown). */
    public void registerSmsReceiver2() {
        activity.startService(new Intent(activity, SmsCodeReader.class));
    }

    public void unregisterSmsReceiver() {
        activity.stopService(new Intent(activity, SmsCodeReader.class));
    }

    // ---- screens ----

    /** Shows screen N and keeps the current one on the stack for Back. */
    public void showScreen(int state) {
        showScreen(state, true);
    }

    /** The phone's Back is being answered: a screen shown for it takes the place of the one left. */
    boolean goingBack;

    /**
     * Shows screen N; with keepCurrent the current state is pushed so Back returns to it. Without it
     * the current screen is replaced, but the main tabs stay under a screen they open. A screen
     * already on the stack is returned to: the stack is unwound to it.
     */
    public void showScreen(int state, boolean keepCurrent) {
        if (state == SCREEN_ID_SETTING || stateStack.contains(state)) {
            backToScreen(state, false);
            return;
        }
        if ((keepCurrent || screenState == SCREEN_MAIN) && !goingBack && screenState != 0 && screenState != state) {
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
        if (state == SCREEN_ID_SETTING) {
            // the settings tab is the main tabs' "me" tab: the way back to them
            mainTab = 4;
            state = SCREEN_MAIN;
        }
        int at = stateStack.lastIndexOf(state);
        if (at >= 0) {
            while (stateStack.size() > at) {
                stateStack.remove(stateStack.size() - 1);
            }
        }
        display(state);
    }

    // ---- conversations, chat and favorites ----
    private Bundle pendingArgs;

    /** Shows screen N with arguments for it (the conversation list hands the chat its "topic"). */
    public void showScreen(int state, boolean keepCurrent, Bundle args) {
        pendingArgs = args;
        showScreen(state, keepCurrent);
    }

    /** Asks the server for the messages still waiting, so an opened conversation is up to date. */
    public void getTopicStatus(long topicId) {
        com.obnolio.microschool.protocol.MessagesResponse poll = new com.obnolio.microschool.protocol.MessagesResponse();
        poll.command = 0x2107;
        sendToService(new ServiceRequest(1, 0, poll.encode()));
    }

    /** The conversation list is up: a message notification's conversation opens now. */
    public void onTopicListCreated() {
        com.obnolio.xiaoxuntong.bj.message.Conversation topic = msgTopicId == 0 ? null
                : com.obnolio.xiaoxuntong.bj.message.MessageManager.getInstance().findTopicById(msgTopicId);
        msgTopicId = 0;
        if (topic != null) {
            com.obnolio.xiaoxuntong.bj.message.MessageManager.getInstance().setCurTopic(topic);
            showScreen(SCREEN_ID_MESSAGE_LIST, true);
        }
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
        if (pendingArgs != null) {
            screen.setArguments(pendingArgs);
            pendingArgs = null;
        } else if (MESSAGE_TYPES.containsKey(state)) {
            Bundle args = new Bundle();
            args.putInt("message_type", MESSAGE_TYPES.get(state));
            screen.setArguments(args);
        }
        screenState = state;
        currentScreen = screen;
        shownScreen = screen;
        heldReplies.clear();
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

    /** A tab's screen counts only while its tab host is the screen shown. */
    public void setCurrentScreen(BaseFragment screen) {
        Fragment host = screen.getParentFragment();
        if (host != null && host != shownScreen) {
            return;
        }
        currentScreen = screen;
        if (screen.getView() != null && !heldReplies.isEmpty()) {
            ArrayList<ProtocolMessage> held = new ArrayList<ProtocolMessage>(heldReplies);
            heldReplies.clear();
            for (ProtocolMessage message : held) {
                deliverToScreen(message);
            }
        }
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

    /** Replies that came before the current screen had its view; dropped when another screen is shown. */
    private final ArrayList<ProtocolMessage> heldReplies = new ArrayList<ProtocolMessage>();

    /** Hands a server reply or push to the current screen as Bundle{"pack"}. */
    public void deliver(ProtocolMessage message) {
        // the version check after connect answers to the activity's update dialog
        if (message instanceof AppInfoResponse && activity instanceof Microschool) {
            showUpdateDialog(message);
            return;
        }
        // Contacts: the contact book is stored whichever screen is shown (none yet
        // included), and the answer to a friend request reaches the screen's refresh, where the
        // screens read it.
        if (message instanceof ContactSyncResponse) {
            ContactCache.getInstance().store((ContactSyncResponse) message);
        }
        if (currentScreen == null) {
            return;
        }
        // a screen just shown takes replies once its view is made (setCurrentScreen, from its onResume)
        if (currentScreen.getView() == null) {
            heldReplies.add(message);
            return;
        }
        deliverToScreen(message);
    }

    private void deliverToScreen(ProtocolMessage message) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("pack", message);
        if (message instanceof ContactSyncResponse) {
            if (contactSyncPending) {
                contactSyncPending = false;
                currentScreen.cancelInProgress();
            }
            currentScreen.refresh(true);
            return;
        }
        if (message instanceof ContactRequest) {
            currentScreen.refresh(true, bundle);
            return;
        }
        currentScreen.handleMessage(bundle);
        if (message instanceof UserProfileUpdateRequest && takesRepliesInRefresh(currentScreen)) {
            currentScreen.refresh(false, bundle);
        }
    }

    /** The profile screens (UserInfoScreen, ChangeNameFragment ...) read the profile update's reply in refresh(boolean, Object). */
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

    // ---- contacts ----

    /** The school (teacher) whose people screen 112 lists, and the class a parent's list shows. */
    public long pendingId;
    public long pendingIdBack;

    /** Shows screen N for the item with this id (read back as pendingId). */
    public void showScreenWithId(int state, long id) {
        pendingId = id;
        showScreen(state);
    }

    /** Contacts can be added from a group once the user has one. */
    public boolean canAddFromGroup() {
        return !ContactCache.getInstance().getGroups().isEmpty();
    }

    // ---- receivers ----

    /** The receiver chooser (10) offers classes and groups to check once the user has any. */
    public boolean isGroupSelectable() {
        ContactCache cache = ContactCache.getInstance();
        return !cache.getClasses().isEmpty() || !cache.getGroups().isEmpty();
    }

    /** A contact's friend state changed: the screen shown redraws. */
    public void update() {
        if (currentScreen != null) {
            currentScreen.refresh(false);
        }
    }

    /** The whole contact book was asked for; its arrival ends the screen's progress. */
    private boolean contactSyncPending;

    /** Asks the server for the whole contact book again (ContactSyncResponse, not a push). */
    public void pauseMessageService() {
        ContactSyncResponse sync = new ContactSyncResponse();
        sync.command = MessageService.CONTACT_SYNC;
        contactSyncPending = true;
        sendToService(new ServiceRequest(1, 0, sync.encode()));
    }

    public void clearForumScreen() {
    }

    // ---- flags ----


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

    /** The privacy prompt's flag, which the school tab's prompt and the advert dialog read. */
    public void setPrivacyPending(boolean pending) {
        MSApplication.getInstance().privacyAccepted = pending;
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
    // ---- login and the message service's results ----

    public void logout() {
        MessageService service = service();
        if (service != null) {
            service.logout();
        }
        stateStack.clear();
        display(SCREEN_LOGIN);
    }

    /** Feeds the first sync's progress to LoadingScreen, showing it first when needed. */
    public void showSyncProgress(int progress, String tip) {
        if (screenState != SCREEN_LOADING) {
            showScreen(SCREEN_LOADING, true);
        }
        if (currentScreen instanceof com.obnolio.xiaoxuntong.bj.screens.LoadingScreen) {
            com.obnolio.xiaoxuntong.bj.screens.LoadingScreen loading = (com.obnolio.xiaoxuntong.bj.screens.LoadingScreen) currentScreen;
            loading.setProgress(progress);
            if (tip != null) {
                loading.setTip(tip);
            }
        }
    }

    /** The first sync is done: the main tabs, with nothing to go back to. */
    public void showMainTabs() {
        stateStack.clear();
        mainTab = 0;
        showScreen(SCREEN_MAIN, false);
        checkCreditStatus();
    }

    /** Where an account with credits asks whether they are claimed: {"ret":0} not yet, 1 claimed. */
    static final String CREDIT_STATUS_URL = ApiUrls.BASE_URL + "/credit/receiveStatus.do";

    /** The credits tip: an account the login marked as having credits asks, and ret 0 shows it. */
    void checkCreditStatus() {
        String phone = UserFileCache.getInstance().getUserSession().getPhoneNumber();
        if (phone == null || !PreferenceUtils.getInstance().getIsCredits(phone)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phone);
        new HttpSender().send(HttpRequest.HttpMethod.POST, CREDIT_STATUS_URL, params, new ReceiveStatusCallback(this));
    }

    /** Logged in elsewhere: the screen shown puts up the kick-out dialog (others do on attach). */
    public void showKickOut() {
        if (currentScreen != null && currentScreen.isAdded()) {
            currentScreen.showNotifiyKickOut();
        }
    }

    public void showUpdateDialog(ProtocolMessage message) {
        if (activity instanceof Microschool) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("pack", message);
            ((Microschool) activity).showUpdateDialog(bundle);
        }
    }

    // ---- WeChat share (WeChatResultActivity) ----

    /** Where a page shared to WeChat is reported. */
    public static final String SHARE_REPORT_URL = "https://api.prod.example/share/success.do";

    /** WeChat says the page was shared: its address (from the page's share JSON) is reported. */
    public void reportShareSuccess() {
        RequestParams params = new RequestParams();
        try {
            params.addBodyParameter("url", new JSONObject(PreferenceUtils.getInstance().getShareJson()).optString("url"));
        } catch (JSONException e) {
            params.addBodyParameter("url", "");
        }
        params.addBodyParameter("role", isTeacher() ? "1" : "2");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, ServerAddress.resolve(SHARE_REPORT_URL), params,
                new ResponseLogCallback(this));
    }

    // ---- class forum ----

    /**
     * Posts the files (path, form field) in one multipart request; the listener hears the reply on
     * the main thread.
     */
    public void uploadVideoFile(String url, java.util.List<com.obnolio.xiaoxuntong.bj.model.KeyValue> files,
            final com.obnolio.xiaoxuntong.bj.util.FileUploader.UploadListener2 listener) {
        com.obnolio.xiaoxuntong.bj.util.FileUploader.upload(com.obnolio.xiaoxuntong.bj.config.ServerAddress.resolve(url),
                files, new com.obnolio.xiaoxuntong.bj.util.FileUploader.UploadListener2() {
                    @Override
                    public void onSuccess(final String json) {
                        handler.post(new Runnable() {
                            public void run() {
                                listener.onSuccess(json);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final com.obnolio.xiaoxuntong.bj.model.TypeOption error) {
                        handler.post(new Runnable() {
                            public void run() {
                                listener.onFailure(error);
                            }
                        });
                    }
                });
    }
}
