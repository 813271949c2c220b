/*
 * Runs one chat from end to end. onCreateView fixes the current conversation, clears its unread
 * count and wires every input. sendMessage stores a message with one receiver entry per member in
 * STATE_SENDING, and send encodes a MessageSendRequest for the engine's service. handleMessage
 * later passes the reply to onSendReply, which moves every receiver to STATE_SENT or STATE_FAILED.
 * MessageListAdapter reads the current topic's messages on each bind, so every change ends in
 * refresh. Voice goes press, record, release, preview, send; one MediaPlayer serves both the
 * preview and list rows, and playingAudioId tells which one is playing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obnolio.microschool.protocol.MessageSendRequest;
import com.obnolio.microschool.protocol.MessagesResponse;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.beijing.widget.ChildClickableLinearLayout;
import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.bj.message.MessageAttachment;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.message.MessageManager2;
import com.obnolio.xiaoxuntong.bj.message.PubAccountRichTextInfo;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.ImageUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The chat with one contact or group (state 11): the conversation is MessageManager's current
 * topic, or the "topic" argument the conversation list hands over. Texts, pictures, voice and
 * flowers go out as MessageSendRequest; the server's reply gives each message its server id and
 * marks it sent, and new messages arrive through the service as MessagesResponse.
 */
public class MessageListScreen extends BaseFragment {
    /** Command number of MessageSendRequest at the message server. */
    public static final short CHAT_SEND = 0x2101;
    /** Per-receiver states kept in message_state_table: sending, failed, at the server. */
    static final short STATE_SENDING = 0, STATE_FAILED = 1, STATE_SENT = 3;
    /** The camera's request code is BaseFragment.callCameraCapture's. */
    static final int REQUEST_CAMERA = 100, REQUEST_GALLERY = 1202;

    MessageManager messageManager;
    ContactCache contactManager;
    SQLiteDatabase database;
    TopBar topBar;
    MSEditText inputEdit;
    ListView msgListView;
    View actionGrid;
    View previewPanel, previewBg, safetyTipLayout;
    CheckBox safetyAgreeBox;
    ChildClickableLinearLayout contentList;
    ImageView photoView;
    Bitmap previewBitmap;
    PopupWindow imagePopup;
    Dialog dialog;
    AlertDialog quickMessageDialog;
    String[] quickMessages;
    MessageListAdapter adapter;
    int inputMode;
    int screenWidth, screenHeight;
    /**
     * Id of the list message whose voice is playing. It is -1 when nothing plays, and also while
     * the preview recording plays; stopPreviewAudio uses this to tell the two apart.
     */
    long playingAudioId = -1;
    boolean allowLongClick, pasteFlag, skipNextChange;
    /** The top bar's "<", which a picture shown full size takes until it closes. */
    View.OnClickListener backListener;

    private View recordButton;
    private TextView voiceLevel;
    private MediaPlayer player;
    private MediaRecorder recorder;
    /**
     * File of the last recording. startRecording sets it even when the recorder fails to start,
     * and sendRecordedAudio clears it before sending.
     */
    private String recordPath;
    /**
     * recordStart is set only once recording has really started; recordSeconds is the rounded
     * length, shown by the preview panel and sent as the voice length.
     */
    private long recordStart;
    private int recordSeconds;
    /**
     * Carries the RefreshRunnable2 posts, one every 200 ms while a recording runs.
     */
    private final Handler handler = new MessageHandler5(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageManager = MessageManager.getInstance();
        contactManager = ContactCache.getInstance();
        database = AppDatabaseHelper.getDatabase();
        Bundle args = getArguments();
        // A handed topic is swapped for the one MessageManager already stores with the same id and
        // type, so this screen works on MessageManager's own instance when there is one.
        if (args != null && args.getSerializable("topic") instanceof Conversation) {
            Conversation handed = (Conversation) args.getSerializable("topic");
            Conversation known = messageManager.findTopic(handed.id, handed.type);
            messageManager.setCurTopic(known != null ? known : handed);
        }
        // From here on the current topic must not be null; without a "topic" argument it is
        // whatever MessageManager already holds.
        Conversation topic = messageManager.getCurTopic();
        topic.clearUnread();
        View v = inflater.inflate(R.layout.message_list, container, false);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        quickMessages = getResources().getStringArray(R.array.quick_message_list);

        topBar = (TopBar) v.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        // Type 100 shows the contact's name when the contact cache knows topic.id; every other
        // case uses the topic's own title.
        topBar.getTilte().setText(topic.type == 100 && contactManager.getContact(topic.id) != null
                ? contactManager.getContact(topic.id).getName() : topic.getTitle(v.getContext()));
        topBar.getLeftBtn().setVisibility(View.VISIBLE);
        // Kept in backListener so that cleanupPreview can put it back after a full-size picture
        // has taken the button.
        topBar.getLeftBtn().setOnClickListener(backListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback stops first so that voice does not keep playing after the chat is left.
                stopPlayingAudio();
                engine.backToScreen(AppEngine.SCREEN_MAIN, false);
            }
        });
        topBar.getRightBtn().setVisibility(View.VISIBLE);
        topBar.getRightBtn().setText(StringIds.topic_msg_detail);
        topBar.getRightBtn().setOnClickListener(new TopicSendListener(this));

        contentList = (ChildClickableLinearLayout) v.findViewById(ViewIds.chat_bg);
        msgListView = (ListView) v.findViewById(ViewIds.msg_content_list);
        adapter = new MessageListAdapter();
        msgListView.setAdapter(adapter);
        msgListView.setOnItemLongClickListener(new MessageListLongClickListener(this));
        msgListView.setOnCreateContextMenuListener(new MessageContextMenuListener(this));
        msgListView.setOnTouchListener(new TouchHideKeyboardListener(this));
        // Starts scrolled to the newest message, which is the last item.
        msgListView.setSelection(adapter.getCount() - 1);

        inputEdit = (MSEditText) v.findViewById(ViewIds.msg_send_edit);
        inputEdit.setListener(new PasteHandler(this));
        inputEdit.addTextChangedListener(new PicPrefixTextWatcher(this));
        inputEdit.setOnTouchListener(new ShowInputTouchListener(this));
        v.findViewById(ViewIds.msg_send_btn).setOnClickListener(new SendMessageClickListener2(this));
        v.findViewById(ViewIds.msg_switch_btn).setOnClickListener(new AudioRecordClickListener(this));
        v.findViewById(ViewIds.msg_action_btn).setOnClickListener(new KeyboardToggleListener(this));
        recordButton = v.findViewById(ViewIds.msg_record_btn);
        // One press drives the whole recording: down starts it, and up stops it and opens the
        // preview.
        recordButton.setOnTouchListener(new RecordTouchListener());
        voiceLevel = (TextView) v.findViewById(ViewIds.audio_voice_level);

        actionGrid = v.findViewById(ViewIds.msg_action_grid);
        ((GridView) actionGrid).setAdapter(new ActionGridAdapter());
        // A single MessageListPanel is shared by the three buttons below; it only gives them the
        // screen.
        MessageListPanel panel = new MessageListPanel();
        v.findViewById(ViewIds.take_photo_iv).setOnClickListener(new CameraPermissionClickListener(panel));
        v.findViewById(ViewIds.pic_from_photo).setOnClickListener(new GalleryPermissionClickListener(panel));
        v.findViewById(ViewIds.iv_sms_send).setOnClickListener(new ClearMessagesClickListener2(panel));

        previewPanel = v.findViewById(ViewIds.audio_record_preview_panel);
        previewBg = v.findViewById(ViewIds.audio_record_preview_bg);
        previewBg.setOnTouchListener(new TouchBlocker(this));
        v.findViewById(ViewIds.audio_record_preview_play_btn).setOnClickListener(new ConfirmClickListener5(this));
        v.findViewById(ViewIds.audio_record_preview_right_btn).setOnClickListener(new ProfileHideClickListener(this));
        v.findViewById(ViewIds.audio_record_preview_left_btn).setOnClickListener(new ProfileHideClickListener2(this));
        photoView = (ImageView) v.findViewById(ViewIds.photoView);
        // A tap on the full-size picture closes it, and a long press offers to save it.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanupPreview();
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showImagePopup();
                return true;
            }
        });

        safetyTipLayout = v.findViewById(ViewIds.safety_loophole_rlyt);
        safetyAgreeBox = (CheckBox) v.findViewById(ViewIds.cb_safety_loophole_agree);
        v.findViewById(ViewIds.btn_safety_loophole_confirm).setOnClickListener(new ConfirmSafetyClickListener(this));
        safetyTipLayout.setOnTouchListener(new TouchConsumeListener(this));
        // A value of 1 means the safety notice was accepted, so the tip stays hidden and list
        // children are clickable. Otherwise the tip covers the chat and canSendMessage refuses to
        // send.
        boolean agreed = UserFileCache.getInstance().getUserSession().getShowSafeProtocol() == 1;
        safetyTipLayout.setVisibility(agreed ? View.GONE : View.VISIBLE);
        contentList.setChildClickable(agreed);
        // Opens in text mode, which also hides the record button.
        setInputMode(0);
        // MessageManager2's handler is replaced by one bound to this screen, so the chat screen
        // created last holds it.
        MessageManager2.getInstance().handler = new SendMessageHandler(this);
        return v;
    }

    // ---- replies and new messages ----

    @Override
    public void handleMessage(Bundle bundle) {
        // The service's packet arrives under "pack"; packet types other than these two are
        // ignored.
        ProtocolMessage pack = (ProtocolMessage) bundle.get("pack");
        if (pack instanceof MessageSendRequest) {
            onSendReply((MessageSendRequest) pack);
        } else if (pack instanceof MessagesResponse) {
            // New messages arriving in the open chat are read at once, so the unread count is
            // cleared before the list redraws.
            messageManager.getCurTopic().clearUnread();
            refresh(false);
        }
    }

    /** The server took the message: it gets its server id and counts as sent to every receiver. */
    private void onSendReply(MessageSendRequest reply) {
        MessageItem msg = messageManager.getMessage(reply.clientMessageID);
        // The reply is matched by clientMessageID, the local messageId that send put in the
        // request. A message that is no longer found drops the reply.
        if (msg == null) {
            return;
        }
        // errorCode 0 means the server accepted it. Any other value marks every receiver failed,
        // which puts the resend link on the row.
        short state = reply.errorCode == 0 ? STATE_SENT : STATE_FAILED;
        if (reply.errorCode == 0) {
            // The server's id is kept in memory and also in message_table, in the
            // message_originate_id column of the row with this message_id.
            msg.receiverId = reply.originateMessageID;
            android.content.ContentValues cv = new android.content.ContentValues();
            cv.put("message_originate_id", msg.receiverId);
            database.update("message_table", cv, "message_id=? ", new String[]{msg.messageId + ""});
            com.obnolio.xiaoxuntong.bj.service.ChatInbox.keepSession((int) reply.sessionID, reply.sessionType,
                    messageManager.getCurTopic().conversationId);
        } else if (reply.errorInfo != null) {
            Toast.makeText(mContext, reply.errorInfo, Toast.LENGTH_SHORT).show();
        }
        // All receivers get the same outcome; the row's state text reads only the first receiver.
        for (MessageAttachment receiver : msg.attachments) {
            messageManager.updateMessageState(msg.messageId, receiver.ownerId, state);
        }
        refresh(false);
    }

    @Override
    public void refresh(boolean fromNotification) {
        // adapter is null until onCreateView has built the list, and refresh may be called before
        // that.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Every refresh jumps to the last message.
            msgListView.setSelection(adapter.getCount() - 1);
        }
    }

    /** Scrolls the list to the message at this position (MessageHandler5, what 0). */
    void showMessageAt(Integer position) {
        msgListView.setSelection(position);
    }

    // ---- sending ----

    boolean canSendMessage() {
        // While the safety tip still shows, sending is refused with a tip before the network is
        // checked.
        if (safetyTipLayout.getVisibility() == View.VISIBLE) {
            Toast.makeText(mContext, StringIds.tip_checko_first_safety, Toast.LENGTH_SHORT).show();
            return false;
        }
        return checkNetConnected();
    }

    /**
     * Stores the message in the current conversation (the conversation itself on its first
     * message), shows it and sends it to the conversation's members.
     */
    void sendMessage(MessageItem msg) {
        Conversation topic = messageManager.getCurTopic();
        // conversationId -1 marks a conversation that is not yet in the database; its first
        // message stores it and adds it to MessageManager.
        if (topic.conversationId == -1) {
            MessageManager.insertTopic(database, topic);
            messageManager.addTopic(topic);
        }
        msg.conversationId = topic.conversationId;
        // One receiver entry per member, each starting at STATE_SENDING. A null member list leaves
        // none, and the row then reads as sent.
        long[] members = topic.getMemberIds();
        for (int i = 0; members != null && i < members.length; i++) {
            long member = members[i];
            MessageAttachment receiver = new MessageAttachment();
            receiver.ownerId = member;
            receiver.kind = STATE_SENDING;
            msg.attachments.add(receiver);
        }
        // The message is stored and listed before send runs, so it appears on screen in its
        // sending state before any reply can come.
        MessageManager.insertMessage(database, msg);
        messageManager.addMessage(topic, msg, false);
        // The input is cleared for every category, including when a picture or voice is sent.
        inputEdit.setText("");
        refresh(false);
        send(msg);
    }

    private void send(MessageItem msg) {
        Conversation topic = messageManager.getCurTopic();
        if (!com.obnolio.xiaoxuntong.drawable.MSApplication.getInstance().getMessageService().isConnected()) {
            // the link is down: the message stays failed until it is resent (its row's state)
            markFailed(msg);
            return;
        }
        MessageSendRequest request = new MessageSendRequest();
        request.command = CHAT_SEND;
        request.clientMessageID = msg.messageId;
        // Topic type 100 gives receiver type 1, 200 gives 2, and anything else 0. Types 100 and
        // 200 address each member id; other types address only topic.id.
        request.receiverType = (byte) (topic.type == 100 ? 1 : topic.type == 200 ? 2 : 0);
        request.receiverIDs = topic.type == 100 || topic.type == 200 ? topic.getMemberIds() : new long[]{topic.id};
        request.contentType = msg.category;
        // length carries retryCount, which sendRecordedAudio fills with the voice length in
        // seconds.
        request.length = msg.retryCount;
        // A picture (category 2) sends the file at url and a voice (category 4) the file at title.
        // The suffix is the text after the last dot, so "x/voice_1.amr" gives "amr"; a path with
        // no dot gives the whole path.
        if (msg.category == 2 || msg.category == 4) {
            String file = msg.category == 2 ? msg.url : msg.title;
            request.suffix = file.substring(file.lastIndexOf('.') + 1);
            request.content = readFile(file);
            // A file that cannot be read marks the message failed instead of sending it.
            if (request.content == null) {
                markFailed(msg);
                return;
            }
        } else {
            // Every other category sends senderName's text as UTF-8 bytes.
            request.content = msg.senderName.getBytes(Charset.forName("UTF-8"));
        }
        // sent under the message's id: the service reports its progress (MessageService.updateMessageStatus)
        engine.sendToService(new ServiceRequest(1, msg.messageId, request.encode()));
    }

    /**
     * Does the same as a failed reply, without a toast: every receiver goes to STATE_FAILED and
     * the list redraws.
     */
    private void markFailed(MessageItem msg) {
        for (MessageAttachment receiver : msg.attachments) {
            messageManager.updateMessageState(msg.messageId, receiver.ownerId, STATE_FAILED);
        }
        refresh(false);
    }

    /**
     * The array is sized from File.length. read may return fewer bytes than asked, so it loops
     * until the array is full or the stream ends early, which leaves the rest zero. Any
     * IOException, such as a missing file, gives null.
     */
    private static byte[] readFile(String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                byte[] data = new byte[(int) new File(path).length()];
                int at = 0;
                while (at < data.length) {
                    int n = in.read(data, at, data.length - at);
                    if (n < 0) {
                        break;
                    }
                    at += n;
                }
                return data;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A missing file is ignored without a message. The path goes into every path-like field, with
     * title and senderName set to "path#path".
     */
    void sendPhotoMessage(String path) {
        if (path == null || !new File(path).exists()) {
            return;
        }
        MessageItem msg = new MessageItem();
        msg.category = 2;
        msg.title = path + "#" + path;
        msg.senderName = path + "#" + path;
        msg.url = path;
        msg.caption = path;
        msg.previewUrl = path;
        msg.fileName = path;
        msg.sendTime = new Date();
        msg.senderId = UserFileCache.getInstance().getUserSession().getUserId();
        sendMessage(msg);
        msg.title = path;
    }

    /** A message that failed is sent again as it is. */
    public class ResendClickListener implements View.OnClickListener {
        final MessageItem message;

        ResendClickListener(MessageItem message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // Asks first; the dialog's yes goes through DialogConfirmListener5.
            new AlertDialog.Builder(mContext).setMessage(StringIds.resend_msg_question)
                    .setPositiveButton(StringIds.yes, new DialogConfirmListener5(this))
                    .setNegativeButton(StringIds.no, null).show();
        }

        /**
         * Every receiver goes back to STATE_SENDING, and then the same message is sent again under
         * its original messageId.
         */
        void resend() {
            for (MessageAttachment receiver : message.attachments) {
                messageManager.updateMessageState(message.messageId, receiver.ownerId, STATE_SENDING);
            }
            refresh(false);
            send(message);
        }
    }

    // ---- input ----

    /** 0 types text, 1 records voice. */
    void setInputMode(int mode) {
        // A mode other than 0 or 1 hides both the text field and the record button.
        inputMode = mode;
        inputEdit.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        recordButton.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    void hideActionPanel() {
        actionGrid.setVisibility(View.GONE);
    }

    /**
     * True only when there is a clip whose first item has text. getClipboardText assumes this, so
     * call it only after this returns true.
     */
    boolean hasClipboardText() {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.hasPrimaryClip() && cm.getPrimaryClip().getItemCount() > 0
                && cm.getPrimaryClip().getItemAt(0).getText() != null;
    }

    String getClipboardText() {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    // ---- pictures ----

    /** The camera writes the photo where BaseFragment's helper points it (photoPath, through the FileProvider). */
    void takePhoto() {
        // The photo is written to BaseFragment's photoPath, which onActivityResult sends on
        // REQUEST_CAMERA.
        callCameraCapture();
    }

    void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        engine.startActivityForResult2(intent, REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The panel closes whatever the result, including on cancel.
        hideActionPanel();
        if (resultCode != android.app.Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            sendPhotoMessage(photoPath);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            // The picked content URI is turned into a file path; sendPhotoMessage ignores a null
            // path.
            sendPhotoMessage(engine.resolveUriPath(data.getData()));
        }
    }

    /** Shows a received or sent picture full screen. */
    void showPicture(String path) {
        // Loading is handed to PreviewLoadHandler as a message with what 0 and the path under
        // "addr".
        Message msg = new PreviewLoadHandler(this).obtainMessage(0);
        msg.getData().putString("addr", path);
        msg.sendToTarget();
    }

    void cleanupPreview() {
        photoView.setVisibility(View.GONE);
        // Once previewBitmap is dropped, saveImageToGallery does nothing until another picture is
        // shown.
        photoView.setImageBitmap(null);
        previewBitmap = null;
        // Restores the back action kept in backListener.
        topBar.getLeftBtn().setOnClickListener(backListener);
    }

    /** Back closes a picture shown full size first. */
    @Override
    public void onBack() {
        // A visible picture is closed and nothing else happens; only when no picture shows does
        // back stop playback and leave.
        if (photoView.getVisibility() == View.VISIBLE) {
            cleanupPreview();
        } else {
            stopPlayingAudio();
            super.onBack();
        }
    }

    /** The long-pressed picture's pop-up: save it to the gallery, or cancel. */
    void showImagePopup() {
        // Built once and reused; ColorDrawable(0) gives the window a fully transparent background.
        if (imagePopup == null) {
            View popupView = LayoutInflater.from(mContext).inflate(LayoutRes.save_image_pop_window, null);
            popupView.findViewById(ViewIds.save_btn).setOnClickListener(new ConfirmDismissListener(this));
            popupView.findViewById(ViewIds.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imagePopup.dismiss();
                }
            });
            imagePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            imagePopup.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
        }
        // Anchored at the bottom of the window that holds photoView.
        imagePopup.showAtLocation(photoView, android.view.Gravity.BOTTOM, 0, 0);
    }

    void saveImageToGallery() {
        if (previewBitmap != null) {
            // Saved through MediaStore with an empty title and description; without a picture
            // nothing happens.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), previewBitmap, "", "");
            Toast.makeText(mContext, StringIds.save_successfully_please_go_to_the_album_to_view, Toast.LENGTH_SHORT).show();
        }
    }

    // ---- voice ----

    private class RecordTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startRecording();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A normal release stops the recording and offers it in the preview panel.
                stopRecording();
                showAudioPreview();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture stops the recording with no preview, so that recording is
                // not offered for sending.
                stopRecording();
            }
            return true;
        }
    }

    private void startRecording() {
        // Each recording gets a new file in the app's cache directory, named from the current
        // time.
        recordPath = new File(mContext.getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr").getPath();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On any failure the recorder is released and set to null, so stopRecording and
            // updateVoiceLevel see no recording.
            recorder.release();
            recorder = null;
            return;
        }
        recordStart = System.currentTimeMillis();
        voiceLevel.setVisibility(View.VISIBLE);
        // The first level reading comes 200 ms after the start.
        handler.postDelayed(new RefreshRunnable2(this), 200);
    }

    private void stopRecording() {
        // There is nothing to stop when the start failed or the recording has already been
        // stopped.
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // too short to hold any sound
        }
        recorder.release();
        recorder = null;
        voiceLevel.setVisibility(View.GONE);
        // Rounded to the nearest second, with a minimum of 1. For example, 1400 ms gives
        // (1400+500)/1000 = 1, 1600 ms gives 2, and 300 ms gives 0, which is raised to 1.
        recordSeconds = (int) Math.max(1, (System.currentTimeMillis() - recordStart + 500) / 1000);
    }

    /** The level meter while recording, refreshed five times a second. */
    void updateVoiceLevel() {
        if (recorder == null) {
            return;
        }
        // getMaxAmplitude is the peak since the last call, from 0 to 32767, scaled here to 0..6; a
        // peak of 16384 shows 16384*7/32768 = 3.
        voiceLevel.setText(String.valueOf(recorder.getMaxAmplitude() * 7 / 32768));
        // Posts the next reading only while recording; once recorder is null this method posts
        // nothing more.
        handler.postDelayed(new RefreshRunnable2(this), 200);
    }

    /** Shows the panel where the recording is listened to, sent or dropped. */
    void showAudioPreview() {
        // The length is shown in seconds followed by a double quote, so 3 reads as 3".
        previewPanel.setVisibility(View.VISIBLE);
        previewBg.setVisibility(View.VISIBLE);
        ((TextView) previewPanel.findViewById(ViewIds.audio_record_preview_time_text)).setText(recordSeconds + "\"");
    }

    /** Plays the recording in the preview, or stops it when it plays. */
    void stopPreviewAudio() {
        // A player with playingAudioId -1 belongs to the preview, since play was called with id
        // -1, so this press stops it. If a list message is playing, neither branch applies and it
        // keeps playing.
        if (player != null && playingAudioId == -1) {
            player.release();
            player = null;
        } else if (player == null && previewPanel.getVisibility() == View.VISIBLE && recordPath != null) {
            // The preview starts only while its panel shows and a recording path is set.
            play(recordPath, -1);
            if (player != null) {
                // Set only when play succeeded, because a failed play leaves player null.
                player.setOnCompletionListener(new PlaybackCompletionListener(this));
            }
        }
    }

    void sendRecordedAudio() {
        // Nothing is sent without the recording's file.
        if (recordPath == null || !new File(recordPath).exists()) {
            return;
        }
        MessageItem msg = new MessageItem();
        msg.category = 4;
        msg.title = recordPath;
        msg.senderName = recordPath;
        // retryCount holds the length in seconds; send passes it as the request's length, and the
        // row shows it.
        msg.retryCount = recordSeconds;
        msg.sendTime = new Date();
        msg.senderId = UserFileCache.getInstance().getUserSession().getUserId();
        // Cleared before sending, so the preview cannot play or send this file again.
        recordPath = null;
        sendMessage(msg);
    }

    boolean isSpeakerEnabled() {
        // A set active flag means the earpiece and an unset flag means the speaker; menu item 4
        // flips it.
        return !UserFileCache.getInstance().getUserSession().isActive();
    }

    private void play(String path, long messageId) {
        // Only one player exists at a time: any earlier playback is released first.
        stopPlayingAudio();
        player = new MediaPlayer();
        try {
            // The speaker plays on the music stream, and the earpiece on the voice-call stream.
            player.setAudioStreamType(isSpeakerEnabled() ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
            player.setDataSource(path);
            player.prepare();
            player.start();
            // playingAudioId changes only after start succeeds; on failure it stays at the -1 set
            // by stopPlayingAudio.
            playingAudioId = messageId;
        } catch (Exception e) {
            player.release();
            player = null;
        }
    }

    void stopPlayingAudio() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset even when nothing was playing, so no row stays marked as playing.
        playingAudioId = -1;
    }

    void showAudioPermissionDialog() {
        new AlertDialog.Builder(mContext).setMessage(StringIds.audio_permission_request_tip)
                .setPositiveButton(StringIds.yes, new AudioRecordPermissionListener(this))
                .setNegativeButton(StringIds.no, null).show();
        // The first-request dialogs each store the time they were shown under their own key; the
        // later and permanent variants store nothing.
        PreferenceUtils.getInstance().put("message_list_audio_permission", String.valueOf(System.currentTimeMillis()));
    }

    void showAudioPermissionLaterDialog() {
        new AlertDialog.Builder(mContext).setMessage(StringIds.audio_permission_request_later_tip)
                .setPositiveButton(StringIds.yes, new PermissionSettingsClickListener(this))
                .setNegativeButton(StringIds.no, null).show();
    }

    void showAudioPermissionPermanentDialog() {
        new AlertDialog.Builder(mContext).setMessage(StringIds.audio_permission_request_permanent_denied_tip)
                .setPositiveButton(StringIds.yes, new MediaPermissionDialogListener(this))
                .setNegativeButton(StringIds.no, null).show();
    }

    void requireCameraPermissionsDialog() {
        new AlertDialog.Builder(mContext).setMessage(StringIds.camera_permission_request_tip)
                .setPositiveButton(StringIds.yes, new CameraPermissionListener2(this))
                .setNegativeButton(StringIds.no, null).show();
        PreferenceUtils.getInstance().put("message_list_camera_permission", String.valueOf(System.currentTimeMillis()));
    }

    void requireCameraPermissionsDialogLater() {
        new AlertDialog.Builder(mContext).setMessage(StringIds.camera_permission_request_later_tip)
                .setPositiveButton(StringIds.yes, new PermissionDialogListener2(this))
                .setNegativeButton(StringIds.no, null).show();
    }

    /**
     * Uses the same listener as the later variant; only the message differs.
     */
    void requireCameraPermissionsDialogPermanent() {
        new AlertDialog.Builder(mContext).setMessage(StringIds.camera_permission_request_permanent_denied_tip)
                .setPositiveButton(StringIds.yes, new PermissionDialogListener2(this))
                .setNegativeButton(StringIds.no, null).show();
    }

    void requireGalleryPermissionsDialog() {
        new AlertDialog.Builder(mContext).setMessage(StringIds.gallery_permission_request_tip)
                .setPositiveButton(StringIds.yes, new RequestStoragePermissionListener(this))
                .setNegativeButton(StringIds.no, null).show();
        PreferenceUtils.getInstance().put("message_list_gallery_permission", String.valueOf(System.currentTimeMillis()));
    }

    void requireGalleryPermissionsDialogLater() {
        new AlertDialog.Builder(mContext).setMessage(StringIds.gallery_permission_request_later_tip)
                .setPositiveButton(StringIds.yes, new PermissionDialogListener3(this))
                .setNegativeButton(StringIds.no, null).show();
    }

    void requireGalleryPermissionsDialogPermanent() {
        new AlertDialog.Builder(mContext).setMessage(StringIds.gallery_permission_request_permanent_denied_tip)
                .setPositiveButton(StringIds.yes, new PermissionDialogListener3(this))
                .setNegativeButton(StringIds.no, null).show();
    }

    // ---- the message menu ----

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu's position counts header views, so subtracting them gives the index into the
        // topic's message list.
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position
                - msgListView.getHeaderViewsCount();
        Conversation topic = messageManager.getCurTopic();
        MessageItem msg = topic.messages.get(position);
        // Item 1 deletes, 2 copies, 3 files the message into a favorite folder, and 4 switches
        // between speaker and earpiece. Any other id returns false so other handlers get the item.
        switch (item.getItemId()) {
            case 1:
                messageManager.deleteMessage(topic, msg);
                refresh(false);
                break;
            case 2:
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // A picture is copied as "PIC" followed by its path; every other category copies
                // senderName.
                cm.setPrimaryClip(android.content.ClipData.newPlainText("",
                        msg.category == 2 ? "PIC" + msg.url : msg.senderName));
                break;
            case 3:
                // kept in the favorite folder tapped next on the folder list (its mode 1)
                FavoriteManager.getInstance().setSyncCallback(msg);
                FavoriteManager.getInstance().setSyncState((byte) 1);
                engine.showScreen(59);
                break;
            case 4:
                // Storing isSpeakerEnabled() flips the flag. With the speaker on, the flag is
                // unset, so it becomes set and the earpiece is used next.
                UserFileCache.getInstance().getUserSession().setActive(isSpeakerEnabled());
                break;
            default:
                return false;
        }
        return true;
    }

    // ---- the list ----

    /** The action grid: flower, SMS, homework, score and comment. */
    public class ActionGridAdapter extends BaseAdapter {
        /**
         * Both fields point to the enclosing screen, which the buttons' listeners reach through
         * them.
         */
        final MessageListScreen screen = MessageListScreen.this;
        final MessageListScreen owner = MessageListScreen.this;
        private final int[] names = {StringIds.flower, R.string.chat_action_homework,
                R.string.chat_action_score, R.string.chat_action_comment};

        @Override
        public int getCount() {
            // Teachers get every action, and anyone else only the first one, the flower.
            return engine.isTeacher() ? names.length : 1;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Makes a new Button on each call, ignoring convertView, so each button gets the
            // listener for its own position.
            Button button = new Button(parent.getContext());
            button.setText(names[position]);
            if (position == 0) {
                button.setOnClickListener(new SendFlowerClickListener(this));
            } else {
                // Positions 1, 2 and 3 each get their own listener class.
                button.setOnClickListener(position == 1 ? new ClearMessagesClickListener(this)
                        : position == 2 ? new MessageTypeTwoClickListener(this) : new MessageTypeThreeClickListener(this));
            }
            return button;
        }
    }

    /** The picture row of the action panel: camera, gallery and SMS. */
    public class MessageListPanel {
        /**
         * Gives the panel's listeners the enclosing screen.
         */
        final MessageListScreen screen = MessageListScreen.this;
    }

    /** Rows of the conversation: the other side's messages on the left, the user's on the right. */
    public class MessageListAdapter extends BaseAdapter {
        final MessageListScreen screen = MessageListScreen.this;
        final MessageListScreen outer = MessageListScreen.this;
        /**
         * Month, day, hour and minute, with no year.
         */
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

        @Override
        public int getCount() {
            // Read from the current topic on each call, so notifyDataSetChanged after any change
            // to its messages is enough.
            return messageManager.getCurTopic().messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messageManager.getCurTopic().messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, one for the user's messages and one for the other side's, so a
            // recycled row always comes from the matching left or right layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isMine((MessageItem) getItem(position)) ? 1 : 0;
        }

        private boolean isMine(MessageItem msg) {
            // A message is the user's own when its sender is the logged-in user.
            return msg.senderId == UserFileCache.getInstance().getUserSession().getUserId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MessageItem msg = (MessageItem) getItem(position);
            boolean mine = isMine(msg);
            View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(mine ? LayoutRes.message_box_right : LayoutRes.message_box_left, parent, false);
            ((TextView) row.findViewById(mine ? ViewIds.message_receive_time_me : ViewIds.message_receive_time)).setText(timeFormat.format(msg.sendTime));
            TextView content = (TextView) row.findViewById(mine ? ViewIds.message_content_me : ViewIds.message_content);
            ImageView picture = (ImageView) row.findViewById(ViewIds.msg_item_pic);
            // Rows are recycled, so the picture, the content click and the state click are reset
            // on every bind before the category sets its own.
            picture.setVisibility(View.GONE);
            content.setOnClickListener(null);
            content.setOnLongClickListener(new ContentLongClickListener(this, row));
            if (msg.category == 2) {
                content.setText(StringIds.picture);
                // Decoded on this thread on every bind, with 200 passed as the size. If decoding
                // fails, only the text shows.
                Bitmap bitmap = ImageUtil.loadBitmap(msg.url, 200);
                if (bitmap != null) {
                    picture.setImageBitmap(bitmap);
                    picture.setVisibility(View.VISIBLE);
                }
                picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPicture(msg.url);
                    }
                });
            } else if (msg.category == 4) {
                // A voice row shows its seconds, so 5 reads as 5". A tap on the message that is
                // playing stops it, and a tap on any other message plays its file.
                content.setText(msg.retryCount + "\"");
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (playingAudioId == msg.messageId) {
                            stopPlayingAudio();
                        } else {
                            play(msg.title, msg.messageId);
                        }
                    }
                });
            } else if (msg.category == 8) {
                content.setText(StringIds.flower);
            } else if (msg.category == 32) {
                // Category 32 stores JSON in senderName, and the article titles are joined by
                // newlines. Null JSON or no articles gives empty text.
                PubAccountRichTextInfo info = new Gson().fromJson(msg.senderName,
                        new PubAccountRichTextTypeToken(this).getType());
                StringBuilder titles = new StringBuilder();
                for (int i = 0; info != null && info.articles != null && i < info.articles.size(); i++) {
                    titles.append(i == 0 ? "" : "\n").append(info.articles.get(i).title);
                }
                content.setText(titles);
            } else {
                content.setText(msg.senderName);
            }
            if (!mine) {
                // the sender's avatar opens the sender's detail
                com.obnolio.xiaoxuntong.bj.contact.Contact sender = contactManager.getContact(msg.senderId);
                ImageView avatar = (ImageView) row.findViewById(ViewIds.message_avatar);
                // When the sender is unknown, no avatar shows.
                avatar.setVisibility(sender != null ? View.VISIBLE : View.GONE);
                if (sender != null) {
                    setAvatar(sender, avatar, com.obnolio.xiaoxuntong.drawable.DrawableIds.avatar_default_mid);
                    avatar.setOnClickListener(new RemoveContactClickListener(this, sender));
                }
            }
            TextView state = (TextView) row.findViewById(ViewIds.message_state);
            state.setOnClickListener(null);
            if (mine) {
                // Only the first receiver's state counts, and a message with no receivers reads as
                // sent.
                short kind = msg.attachments.isEmpty() ? STATE_SENT : msg.attachments.get(0).kind;
                if (kind == STATE_FAILED) {
                    state.setText(StringIds.send_failed);
                    state.setOnClickListener(new ResendClickListener(msg));
                } else {
                    // While sending, an errorCode above 0 is shown as a percentage: errorCode 40
                    // gives the sending text plus " 40%".
                    state.setText(kind != STATE_SENDING ? getString(R.string.chat_sent) : msg.errorCode > 0
                            ? getString(R.string.chat_sending) + " " + msg.errorCode + "%" : getString(R.string.chat_sending));
                }
                // Outside type 100, a row that has not failed opens the per-receiver state screen
                // for this message.
                if (kind != STATE_FAILED && messageManager.getCurTopic().type != 100) {
                    state.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageManager.setReplyMessage(msg);
                            engine.showScreen(AppEngine.SCREEN_ID_MESSAGE_STATE);
                        }
                    });
                }
            } else if (messageManager.getCurTopic().type != 100 && msg.progress == 0) {
                // For the other side's messages outside type 100, progress 0 offers quick reply.
                state.setText(R.string.quick_reply);
                state.setOnClickListener(new QuickMessageChooserClickListener(new ChatItemHolder(), msg, position));
            } else {
                // Otherwise progress 1 shows localPath, and any other value shows nothing.
                state.setText(msg.progress == 1 ? msg.localPath : "");
            }
            return row;
        }
    }

    /** What a row's quick-reply chooser reaches the screen through. */
    public class ChatItemHolder {
        /**
         * Gives the quick-reply chooser the enclosing screen.
         */
        final MessageListScreen screen = MessageListScreen.this;
    }
}
