package com.obnolio.xiaoxuntong.bj.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.obnolio.xiaoxuntong.bj.ad.AdLoader;
import com.obnolio.xiaoxuntong.bj.ad.AdUrls;
import com.obnolio.microschool.protocol.*;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.message.SyncSessionManager;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.AppInfoResponse;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.microschool.protocol.AccountOperation;
import com.obnolio.microschool.protocol.ContactInfoUpdate;
import com.obnolio.microschool.protocol.FeedbackRequest;
import com.obnolio.microschool.protocol.PasswordChangeRequest;
import com.obnolio.microschool.protocol.PhoneRequest;
import com.obnolio.microschool.protocol.PrivacySettings;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.ProductList;
import com.obnolio.microschool.protocol.QrAuthRequest;
import com.obnolio.microschool.protocol.RechargeRequest;
import com.obnolio.microschool.protocol.RecordListRequest;
import com.obnolio.microschool.protocol.RelationRequest;
import com.obnolio.microschool.protocol.SilenceRequest;
import com.obnolio.microschool.protocol.UpgradeCheckResponse;
import com.obnolio.microschool.protocol.UserProfileUpdateRequest;
import com.obnolio.xiaoxuntong.bj.net.Callback2;
import com.obnolio.xiaoxuntong.bj.net.NetClient;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.StringIds;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Owns the link to the message server. It runs in the app's process and is reached through
 * LocalBinder; replies and pushes are decoded here and handed to the screen engine.
 */
public class MessageService extends Service {
    /** The service is alive. */
    public static boolean running;

    /** Where the message server listens: the system property, else the app's setting. */
    public static final String SERVER_PROPERTY = "xxt.message.server";

    static final int NOTIFY_FOREGROUND = 1;
    static final int NOTIFY_MESSAGE = 2;
    static final String CHANNEL = "message";

    /** Reply classes by command number; the reply echoes the command of its request. */
    static final Map<Integer, Class<? extends ProtocolMessage>> COMMANDS = new HashMap<Integer, Class<? extends ProtocolMessage>>();

    static final int HEARTBEAT = 261;
    static final int LOGIN = 0x1201;
    /** Numbers the tree does not give; the stand-in server uses the same. */
    static final int RELOGIN = 0x1203, KICK_OUT = 0x1205, APP_INFO = 0x1249, SESSION_LIST = 0x2103;
    static final int POLL = 8455;
    /** Seconds between two polls of the waiting messages while logged in. */
    static final int POLL_INTERVAL = 60;
    static final long LOGIN_TIMEOUT = 15000;

    static {
        COMMANDS.put(HEARTBEAT, EmptyResponse.class);
        COMMANDS.put(LOGIN, UserAccountInfo.class);
        COMMANDS.put(RELOGIN, LoginRequest.class);
        COMMANDS.put(KICK_OUT, LogoutRecord.class);
        COMMANDS.put(0x1207, UserSearch.class);
        COMMANDS.put(0x1209, VerifyRequest.class);
        COMMANDS.put(0x1227, FavoriteOperation.class);
        COMMANDS.put(0x1239, ContactIdRequest.class);
        COMMANDS.put(0x1245, ContactAliasResponse.class);
        COMMANDS.put(APP_INFO, AppInfoResponse.class);
        COMMANDS.put(0x1255, GroupInfoRequest.class);
        COMMANDS.put(0x1259, UserTopicCountResponse.class);
        COMMANDS.put(0x1267, SchoolTeachersResponse.class);
        COMMANDS.put(0x1269, ClassListResponse.class);
        COMMANDS.put(0x1275, CourseTableQuery.class);
        COMMANDS.put(0x1277, CourseTableUpdate.class);
        COMMANDS.put(SESSION_LIST, SessionListResponse.class);
        COMMANDS.put(POLL, MessagesResponse.class);
        COMMANDS.put(0x210b, com.obnolio.microschool.protocol.ParentCountResponse.class);
        COMMANDS.put(0x2119, MessageStatusRequest.class);
        // conversations and chat: the send reply, quick answers and deleted conversations
        COMMANDS.put(0x2101, MessageSendRequest.class);
        COMMANDS.put(0x2116, MessageReceipt2.class);
        COMMANDS.put(0x211b, MessageStatusResult.class);
    }

    /** Tells of a new chat message while the app is in the background; tapping opens its conversation. */
    void notifyMessage(String title, String text, long topicId) {
        if (inForeground) {
            return;
        }
        Intent open = new Intent(this, com.obnolio.xiaoxuntong.drawable.Microschool.class).putExtra("msg_topic_id", topicId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = buildNotification(text);
        notification.extras.putString(Notification.EXTRA_TITLE, title);
        notification.contentIntent = android.app.PendingIntent.getActivity(this, 0, open,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_MESSAGE, notification);
    }

    // ---- contacts and groups ----
    /** The whole contact book, asked for or pushed when it changed (the tree names no number). */
    public static final int CONTACT_SYNC = 0x1219;

    static {
        COMMANDS.put(0x1213, com.obnolio.microschool.protocol.ContactRequest.class);
        COMMANDS.put(CONTACT_SYNC, com.obnolio.microschool.protocol.ContactSyncResponse.class);
        COMMANDS.put(0x1225, com.obnolio.microschool.protocol.GroupUpdateRequest.class);
        COMMANDS.put(0x1241, com.obnolio.microschool.protocol.GroupIdRequest.class);
    }

    // notices, homework, performance comments: receiver groups, send, received and sent pages
    static {
        COMMANDS.put(24833, com.obnolio.microschool.protocol.group.GroupListMessage.class);
        COMMANDS.put(24835, com.obnolio.microschool.protocol.group.SendMessageRequest.class);
        COMMANDS.put(24837, com.obnolio.microschool.protocol.group.MessagePage.class);
        COMMANDS.put(24841, com.obnolio.microschool.protocol.group.MessagePageExt.class);
    }

    // ---- replies of the account, settings, privacy and profile screens ----
    static {
        COMMANDS.put(0x1229, AccountOperation.class);
        COMMANDS.put(0x1231, FeedbackRequest.class);
        COMMANDS.put(0x1233, ContactInfoUpdate.class);
        COMMANDS.put(0x1235, PrivacySettings.class);
        COMMANDS.put(0x1237, com.obnolio.microschool.protocol.UserInfo2.class);
        COMMANDS.put(0x1247, PasswordChangeRequest.class);
        COMMANDS.put(0x1251, UpgradeCheckResponse.class);
        COMMANDS.put(0x1253, PhoneRequest.class);
        COMMANDS.put(0x1261, UserProfileUpdateRequest.class);
        COMMANDS.put(0x1263, RelationRequest.class);
        COMMANDS.put(0x1273, QrAuthRequest.class);
        COMMANDS.put(0x210d, RecordListRequest.class);
        COMMANDS.put(0x2124, SilenceRequest.class);
        COMMANDS.put(0x3103, ProductList.class);
        COMMANDS.put(0x3105, RechargeRequest.class);
    }

    private final IBinder binder = new LocalBinder();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    volatile NetClient netClient;
    private Callback2 connectCallback;
    private boolean connected;
    private int connectState;
    private boolean inForeground;
    private ScheduledExecutorService poller;
    /** The first sync after a login typed on a login screen is running. */
    boolean syncing;

    boolean loginPending;
    int loginState;
    public String defaultText;
    public String broadcastAction = AppEngine.ACTION_RECV_MSG;
    public MediaPlayer mediaPlayer;
    public Handler secondaryHandler = new MessageHandler(this);

    public class LocalBinder extends Binder {
        public MessageService getService() {
            return MessageService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFY_FOREGROUND, buildNotification(getString(StringIds.app_name)));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        running = false;
        shutdownClient();
        super.onDestroy();
    }

    Notification buildNotification(String text) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, getString(StringIds.app_name),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(DrawableIds.app_icon).setContentTitle(getString(StringIds.app_name))
                .setContentText(text).build();
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public void clearNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFY_MESSAGE);
    }

    // ---- the link ----

    static String serverAddress(Context context) {
        String address = System.getProperty(SERVER_PROPERTY);
        return address != null ? address : context.getString(R.string.message_server);
    }

    /** Makes sure the link is up, then tells the callback. */
    public void connect(Callback2 callback) {
        if (isConnected()) {
            callback.onSuccess();
            return;
        }
        connectCallback = callback;
        reconnect2();
    }

    public boolean isConnected() {
        return connected && netClient != null && netClient.isConnected();
    }

    void setConnected(boolean connected) {
        this.connected = connected;
        connectState = connected ? 1 : 2;
        Callback2 callback = connectCallback;
        connectCallback = null;
        if (callback != null) {
            callback.onSuccess();
        }
        AppEngine.getInstance().netStateChange(connected);
    }

    void setConnectState(int state) {
        connectState = state;
        if (state == 2) {
            connected = false;
            AppEngine.getInstance().netStateChange(false);
            stopPolling();
            if (loginState == 1) {
                loginState = 0;
            }
            Callback2 callback = connectCallback;
            connectCallback = null;
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /** Also called on the poll thread: the client is read once. */
    public void sendPacket(ServiceRequest request) {
        NetClient client = netClient;
        if (client == null) {
            return;
        }
        if (request.getId() != 0) {
            client.sendWithProgress(request.getId(), request.getData());
        } else {
            client.send(request.getData());
        }
    }

    /** Drops the link without the reconnect that a drop from the server brings. */
    public void shutdownClient() {
        connected = false;
        loginState = 0;
        syncing = false;
        stopPolling();
        if (netClient != null) {
            netClient.shutdown();
            netClient = null;
        }
    }

    /** Connects again; after shutdownClient a new client is made, the old one having stopped. */
    void reconnect2() {
        if (netClient != null && netClient.isConnected()) {
            // the link is up but its login went unanswered (LoginTimeoutTask): a new link, as after a drop
            shutdownClient();
        }
        if (netClient == null) {
            String address = serverAddress(this);
            int colon = address.lastIndexOf(':');
            netClient = new NetClient(new ConnectionHandler(this), address.substring(0, colon),
                    Integer.parseInt(address.substring(colon + 1)));
        }
        netClient.reconnect();
    }

    /** After a drop: try the link again a little later. */
    void scheduleHeartbeat() {
        mainHandler.postDelayed(new ReconnectTask(this), 5000);
    }

    // ---- login ----

    public boolean isLoggedIn() {
        return loginState == 1;
    }

    public void setState(int state) {
        loginState = state;
    }

    void markLoginFailed() {
        loginState = 2;
    }

    /** Logs out: no more polls, the link goes down, and the next connect logs in afresh. */
    public void logout() {
        UserInfo2 user = UserFileCache.getInstance().getUserSession();
        user.setNeedLogin(1);
        user.saveUser(AppDatabaseHelper.getDatabase(), false);
        shutdownClient();
    }

    /**
     * The automatic login after a connect, with the user id and password the last login stored;
     * a reply within LOGIN_TIMEOUT is awaited by LoginTimeoutTask.
     */
    void login2() {
        UserInfo2 user = UserFileCache.getInstance().getUserSession();
        if (user.getUserId() <= 0 || user.getPassword() == null || "".equals(user.getPassword())) {
            return;
        }
        LoginRequest request = new LoginRequest();
        request.command = RELOGIN;
        request.userId = user.getUserId();
        request.password = user.getPassword();
        request.version = MSApplication.getInstance().getNotificationIcon();
        request.currentDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        request.phoneModel = Build.MODEL;
        request.systemVersion = Build.VERSION.RELEASE;
        request.time = System.currentTimeMillis();
        loginState = 3;
        loginPending = false;
        mainHandler.postDelayed(new LoginTimeoutTask(this), LOGIN_TIMEOUT);
        sendPacket(new ServiceRequest(1, 0L, request.encode()));
    }

    /** Asks the server for a newer version once the link is up. */
    void autoCheckNewVersion() {
        AppInfoResponse request = new AppInfoResponse();
        request.command = APP_INFO;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            request.version = info.versionCode;
            request.vesionNum = info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            request.vesionNum = "";
        }
        sendPacket(new ServiceRequest(1, 0L, request.encode()));
    }

    /** How far a chat message sent under its id has gone out (0-100): kept with the message, its row shows it. */
    void updateMessageStatus(long msgId, int percent) {
        MessageItem msg = MessageManager.getInstance().getMessage(msgId);
        if (msg == null) {
            return;
        }
        msg.errorCode = percent;
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put("message_download_progress", percent);
        AppDatabaseHelper.getDatabase().update("message_table", cv, "message_id=? ", new String[]{msgId + ""});
        BaseFragment screen = AppEngine.getInstance().getCurrentScreen();
        if (screen != null && screen.getView() != null) {
            screen.refresh(false);
        }
    }

    /** Polls the waiting messages now and every POLL_INTERVAL seconds while logged in. */
    void startPolling() {
        stopPolling();
        poller = Executors.newSingleThreadScheduledExecutor();
        poller.scheduleWithFixedDelay(new HeartbeatTask(this), 0, POLL_INTERVAL, TimeUnit.SECONDS);
    }

    void stopPolling() {
        if (poller != null) {
            poller.shutdownNow();
            poller = null;
        }
    }

    /** A login typed on a login screen was accepted: the session and its row are stored, the first sync starts. */
    void onLogin(UserAccountInfo info) {
        UserInfo2 user = UserFileCache.getInstance().getUserSession();
        boolean known = user.hasUser(info.userId);
        if (user.getUserId() != info.userId) {
            // another account: its own conversations are loaded, not those of the one before
            MessageManager.getInstance().clear();
        }
        user.setUserId(info.userId);
        user.setUserName(info.userName);
        user.setExp(info.exp);
        user.setLevel(info.level);
        user.setSex(info.sex);
        user.setSignature(info.signature);
        user.setAvatarUrl(info.avatarURL);
        user.setBirthday(info.birthday);
        user.setIdentity(info.role);
        if (info.role == 2) {
            user.setChildName(info.childName);
            user.setChildSex(info.childSex);
        }
        // saveUser reads the first child class of a vector that is there; a teacher has none.
        user.setChildClasses(info.role == 2 && info.childClassInfos != null ? info.childClassInfos : null);
        user.setSchoolMaster(info.isSchoolMaster);
        user.setChargeUser(info.isCharge);
        user.setNeedLogin(0);
        user.setLastLoginTime(new java.util.Date());
        user.saveUser(AppDatabaseHelper.getDatabase(), !known);
        if (info.role == 1) {
            // the teacher's schools, classes and subjects, which the teaching info page (40) lists
            com.obnolio.xiaoxuntong.bj.setting.TeachInfoManager teaching = com.obnolio.xiaoxuntong.bj.setting.TeachInfoManager.getInstance();
            teaching.getTeachItems().clear();
            for (int i = 0; info.schoolNames != null && i < info.schoolNames.length; i++) {
                teaching.getTeachItems().add(new com.obnolio.xiaoxuntong.bj.setting.TeacherClassItem(info.userId,
                        info.leadClassNames[i], info.teachClassNames[i], info.subjectNames[i], info.schoolNames[i]));
            }
            teaching.save();
        }
        UserFileCache.getInstance().ensureDirectories();
        ChatInbox.keepFolders(info);
        loginState = 1;
        syncing = true;
        SyncSessionManager.getInstance().pending = 2;
        AppEngine.getInstance().showSyncProgress(0, getString(StringIds.data_loading));
        EmptyRequest sessions = new EmptyRequest();
        sessions.command = SESSION_LIST;
        sendPacket(new ServiceRequest(1, 0L, sessions.encode()));
        // The contact book comes with the first sync; the engine stores it on arrival.
        com.obnolio.microschool.protocol.ContactSyncResponse contacts = new com.obnolio.microschool.protocol.ContactSyncResponse();
        contacts.command = CONTACT_SYNC;
        sendPacket(new ServiceRequest(1, 0L, contacts.encode()));
        startPolling();
    }

    /** One of the first sync's replies came in; the last one opens the main tabs. */
    void syncStepDone() {
        SyncSessionManager sync = SyncSessionManager.getInstance();
        if (!syncing || sync.pending <= 0) {
            syncing = false;
            return;
        }
        sync.pending--;
        AppEngine.getInstance().showSyncProgress((2 - sync.pending) * 50, null);
        if (sync.pending == 0) {
            syncing = false;
            AppEngine.getInstance().showMainTabs();
            loadAdvert();
        }
    }

    /** The day's advert, asked for once the main tabs show; AdHttpCallback fetches its picture once a day. */
    void loadAdvert() {
        new Thread(new AdLoader(AdUrls.adUrl, new TreeMap<String, String>(), 0,
                new AdHttpCallback(this, new AdDownloadCallback(this)))).start();
    }

    /** Logged in elsewhere: the flag every screen checks on attach, and the dialog on the one shown. */
    void onKickedOut() {
        long userId = UserFileCache.getInstance().getUserSession().getUserId();
        SharedPreferences.Editor editor = getSharedPreferences("login_Preferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean(userId + "_kick_out", true);
        editor.commit();
        loginState = 0;
        stopPolling();
        AppEngine.getInstance().showKickOut();
    }

    /** Waiting messages: stored under their conversation, announced while the app is in the background. */
    /** Waiting messages: ChatInbox stores them under their conversations and tells of them. */
    void onMessages(MessagesResponse response) {
        ChatInbox.receive(this, response);
        if (response.remain > 0) {
            new Thread(new HeartbeatTask(this)).start();
        }
    }

    // ---- incoming ----

    /** Decodes a received frame by its command and hands it to the current screen. */
    void dispatchCommand(byte[] data) {
        int command;
        try {
            command = new DataInputStream(new ByteArrayInputStream(data)).readShort() & 0xFFFF;
        } catch (IOException e) {
            return;
        }
        Class<? extends ProtocolMessage> type = COMMANDS.get(command);
        if (type == null) {
            LogUtils2.logWarning("BJ", "no message class for command " + command);
            return;
        }
        ProtocolMessage message;
        try {
            message = type.newInstance();
        } catch (Exception e) {
            return;
        }
        try {
            message.decode(data);
        } catch (IllegalArgumentException e) {
            LogUtils2.logWarning("BJ", "malformed message for command " + command);
            return;
        }
        if (command == HEARTBEAT) {
            return;
        }
        AppEngine engine = AppEngine.getInstance();
        if (message instanceof UserAccountInfo) {
            // The login screen takes the reply first (its progress and timer), then the sync moves on.
            engine.deliver(message);
            if (message.errorCode == 0) {
                onLogin((UserAccountInfo) message);
            } else {
                markLoginFailed();
            }
            return;
        } else if (message instanceof LoginRequest) {
            loginPending = true;
            if (message.errorCode == 0) {
                if (!connected) {
                    // answered after LoginTimeoutTask took the app offline: the link is up, online again
                    setConnected(true);
                }
                loginState = 1;
                startPolling();
            } else {
                markLoginFailed();
            }
        } else if (message instanceof LogoutRecord) {
            onKickedOut();
        } else if (message instanceof AppInfoResponse) {
            if (message.errorCode == 0) {
                // the training tab's page, which WebScreen reads as url 1
                com.obnolio.xiaoxuntong.bj.contact.UrlInfoStore urls = com.obnolio.xiaoxuntong.bj.contact.UrlInfoStore.getInstance();
                urls.getUrlInfo().setUrl1(com.obnolio.xiaoxuntong.bj.config.ServerAddress.resolve(((AppInfoResponse) message).pxURL));
                urls.saveUrlInfo();
            }
            if (message.errorCode == 0 && ((AppInfoResponse) message).bUpgrade) {
                engine.showUpdateDialog(message);
            }
            return;
        } else if (message instanceof SessionListResponse) {
            syncStepDone();
        } else if (message instanceof MessagesResponse) {
            onMessages((MessagesResponse) message);
            syncStepDone();
        } else if (message instanceof FavoriteOperation) {
            ChatInbox.favorites(this, (FavoriteOperation) message);
        }
        storeForumNotice(message);
        engine.deliver(message);
    }

    // ---- class forum: reply classes, and the notice pushes kept for the badges ----
    static final int FORUM_COMMENT_NOTICE = 0x4109;
    static final int FORUM_TOPIC_NOTICE = 0x4119;

    static {
        COMMANDS.put(0x4101, com.obnolio.microschool.protocol.ForumListResponse.class);
        COMMANDS.put(0x4103, com.obnolio.microschool.protocol.ForumTopicListResponse.class);
        COMMANDS.put(0x4105, com.obnolio.microschool.protocol.PostTopicRequest.class);
        COMMANDS.put(0x4107, com.obnolio.microschool.protocol.CommentAddRequest.class);
        COMMANDS.put(0x4111, com.obnolio.microschool.protocol.TopicDeleteRequest.class);
        COMMANDS.put(0x4113, com.obnolio.microschool.protocol.CommentDeleteRequest.class);
        COMMANDS.put(0x4115, com.obnolio.microschool.protocol.TopicBatchRequest.class);
        COMMANDS.put(0x4117, com.obnolio.microschool.protocol.ForumImageUploadRequest.class);
        COMMANDS.put(0x4121, com.obnolio.microschool.protocol.ForumTopicsResponse.class);
        COMMANDS.put(0x4125, com.obnolio.microschool.protocol.ImageUploadRequest.class);
        COMMANDS.put(0x412e, com.obnolio.microschool.protocol.PraiseRequest.class);
        COMMANDS.put(FORUM_COMMENT_NOTICE, com.obnolio.microschool.protocol.FollowNoticeResponse.class);
        COMMANDS.put(FORUM_TOPIC_NOTICE, com.obnolio.microschool.protocol.ForumTopicResponse.class);
    }

    /** A pushed comment or new-topic notice is stored, and the screen shown refreshes its badges. */
    private void storeForumNotice(ProtocolMessage message) {
        if (message instanceof com.obnolio.microschool.protocol.FollowNoticeResponse) {
            com.obnolio.xiaoxuntong.bj.forum.NoticeCommentCache.getInstance()
                    .saveNotice((com.obnolio.microschool.protocol.FollowNoticeResponse) message);
        } else if (message instanceof com.obnolio.microschool.protocol.ForumTopicResponse) {
            com.obnolio.xiaoxuntong.bj.forum.NoticeTopicCache.getInstance()
                    .saveTopicNotice((com.obnolio.microschool.protocol.ForumTopicResponse) message);
        } else {
            return;
        }
        BaseFragment screen = AppEngine.getInstance().getCurrentScreen();
        if (screen != null && screen.getView() != null) {
            screen.refresh(true);
        }
    }
}
