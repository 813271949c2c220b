package com.obnolio.xiaoxuntong.bj.service;

import android.app.Notification;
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
import com.obnolio.microschool.protocol.UserInfo2;
import com.obnolio.microschool.protocol.UserProfileUpdateRequest;
import com.obnolio.xiaoxuntong.bj.net.Callback2;
import com.obnolio.xiaoxuntong.bj.net.NetClient;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.StringIds;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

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

    // ---- replies of the account, settings, privacy and profile screens ----
    static {
        COMMANDS.put(0x1229, AccountOperation.class);
        COMMANDS.put(0x1231, FeedbackRequest.class);
        COMMANDS.put(0x1233, ContactInfoUpdate.class);
        COMMANDS.put(0x1235, PrivacySettings.class);
        COMMANDS.put(0x1237, UserInfo2.class);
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
    NetClient netClient;
    private Callback2 connectCallback;
    private boolean connected;
    private int connectState;
    private boolean inForeground;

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
        if (netClient == null) {
            String address = serverAddress(this);
            int colon = address.lastIndexOf(':');
            netClient = new NetClient(new ConnectionHandler(this), address.substring(0, colon),
                    Integer.parseInt(address.substring(colon + 1)));
        }
        netClient.reconnect();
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
    }

    void setConnectState(int state) {
        connectState = state;
        if (state == 2) {
            connected = false;
            Callback2 callback = connectCallback;
            connectCallback = null;
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    public void sendPacket(ServiceRequest request) {
        if (netClient == null) {
            return;
        }
        if (request.getId() != 0) {
            netClient.sendWithProgress(request.getId(), request.getData());
        } else {
            netClient.send(request.getData());
        }
    }

    /** Drops the link without the reconnect that a drop from the server brings. */
    public void shutdownClient() {
        connected = false;
        if (netClient != null) {
            netClient.shutdown();
        }
    }

    void reconnect2() {
        if (netClient != null) {
            netClient.reconnect();
        }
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

    /** The automatic login after a connect; issue of the login flow. */
    void login2() {
    }

    /** Asks the server for a newer version once the link is up. */
    void autoCheckNewVersion() {
    }

    void updateMessageStatus(long msgId, int percent) {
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
        message.decode(data);
        AppEngine.getInstance().deliver(message);
    }
}
