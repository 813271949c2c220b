/*
 * Drives the chat screen end to end under Robolectric. A ChatSession logs the app in as one
 * account, and a Peer holds a second account's connection to the same message server. openChat and
 * openFromTheList each build a fresh session, peer and app, and leave a MessageListScreen with the
 * safety agreement confirmed. Replies arrive asynchronously, so tests act through views and then
 * wait with ChatSession.idle or idleUntil. What the app sends is read on the peer side with
 * peer.next, and what it receives is pushed with peer.send and then checked in the current
 * Conversation's messages.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Context;
import android.widget.TextView;

import com.obnolio.microschool.protocol.MessageSendRequest;
import com.obnolio.microschool.protocol.MessagesResponse;
import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.PhoneMediaStore;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import java.nio.charset.StandardCharsets;

/** Chat between the app and a second user of the stand-in message server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Every test assigns this, through a helper or directly, and end relies on that because it
     * closes the session without a null check.
     */
    private ChatSession session;
    /**
     * The second account: the app talks to it through the server, it pushes messages into the app,
     * and it reads what the app sends.
     */
    private ChatSession.Peer peer;

    @After
    public void end() throws Exception {
        if (peer != null) {
            // The peer is closed while the session it was created from is still open, and
            // AppProcess.end runs last.
            peer.close();
        }
        session.close();
        AppProcess.end();
    }

    /** The teacher opens a chat with the parent, ticks the safety agreement and sends a text. */
    private MessageListScreen openChat() throws Exception {
        // The app is user 1001 and the peer is 2001. setCurTopic must name the conversation before
        // the message list screen is shown, because that screen is opened by id alone.
        session = new ChatSession();
        peer = session.new Peer(2001, "13800000002", "Parent2024ok");
        AppEngine engine = session.startAs(1001, "13800000001", "Teach2024ok");
        MessageManager.getInstance().setCurTopic(new Conversation(2001, (short) 100));
        engine.showScreen(AppEngine.SCREEN_ID_MESSAGE_LIST);
        // Lets queued work run so that getCurrentScreen returns the shown chat with its view built
        // before its fields are read.
        ChatSession.idle();
        MessageListScreen chat = (MessageListScreen) engine.getCurrentScreen();
        chat.safetyAgreeBox.setChecked(true);
        chat.getView().findViewById(ViewIds.btn_safety_loophole_confirm).performClick();
        return chat;
    }

    /** A chat message (0x2101) the teacher sends the parent 2001. */
    private static MessageSendRequest toParent(int clientMessageID, int contentType, byte[] content) {
        MessageSendRequest send = new MessageSendRequest();
        send.command = 0x2101;
        send.clientMessageID = clientMessageID;
        // There is a single receiver, 2001, so the message reaches the app when it is logged in as
        // that user, as in openFromTheList.
        send.receiverType = 1;
        send.receiverIDs = new long[] {2001};
        send.contentType = contentType;
        send.content = content;
        return send;
    }

    /** The parent opens the conversation with the teacher from its row on the messages tab and ticks the safety agreement. */
    private MessageListScreen openFromTheList() throws Exception {
        // Reverses the roles of openChat: the app is 2001 and the peer is 1001. The cast shows
        // that the messages tab is the current screen right after this login.
        session = new ChatSession();
        peer = session.new Peer(1001, "13800000001", "Teach2024ok");
        AppEngine engine = session.startAs(2001, "13800000002", "Parent2024ok");
        TopicListScreen list = (TopicListScreen) engine.getCurrentScreen();
        // The row exists only once the conversation list has loaded, so rowNamed is retried until
        // it stops returning null.
        ChatSession.idleUntil(() -> rowNamed(list, "王老师") != null);
        rowNamed(list, "王老师").findViewById(ViewIds.list_body).performClick();
        // Waiting for the view as well as the screen type keeps the field reads below from
        // touching a fragment whose view is not built yet.
        ChatSession.idleUntil(() -> engine.getCurrentScreen() instanceof MessageListScreen && engine.getCurrentScreen().getView() != null);
        MessageListScreen chat = (MessageListScreen) engine.getCurrentScreen();
        chat.safetyAgreeBox.setChecked(true);
        chat.getView().findViewById(ViewIds.btn_safety_loophole_confirm).performClick();
        return chat;
    }

    /**
     * Scans only the rows currently attached as children of the list view and matches the
     * contact-name text exactly. It returns null when nothing matches, which idleUntil callers
     * treat as not ready yet.
     */
    private static android.view.View rowNamed(TopicListScreen list, String name) {
        for (int i = 0; i < list.listView.getChildCount(); i++) {
            TextView title = (TextView) list.listView.getChildAt(i).findViewById(ViewIds.topic_contact_name);
            if (title != null && name.equals(title.getText().toString())) {
                return list.listView.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * row is a child index of the message list. id picks the TextView: received text is in
     * message_content and the app's own text is in message_content_me.
     */
    private static String shownText(MessageListScreen chat, int row, int id) {
        return ((TextView) chat.msgListView.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void aConversationOpensFromItsRowAndShowsItsMessages() throws Exception {
        // The size of 2 after one send shows that the conversation already holds one message from
        // the teacher, and row 0 reads that message back. Two sends bring the count to 3.
        MessageListScreen chat = openFromTheList();
        Conversation topic = MessageManager.getInstance().getCurTopic();
        // each text is checked by the server before it is sent, so the second waits for the first
        type(chat, "收到");
        ChatSession.idleUntil(() -> topic.messages.size() == 2);
        type(chat, "准时到");
        // receiverId is filled with the server's message id once the send is acknowledged, which
        // is when the state text can read as sent.
        ChatSession.idleUntil(() -> topic.messages.size() == 3 && topic.messages.get(2).receiverId != 0);
        // One more idle lets the list rebind its rows to the updated topic before they are read.
        ChatSession.idle();
        // the list lies between the top bar and the input row, with every message shown
        assertTrue(chat.msgListView.getHeight() > 0);
        assertEquals(3, chat.msgListView.getChildCount());
        assertEquals("明天上午八点开家长会。", shownText(chat, 0, ViewIds.message_content));
        assertEquals("准时到", shownText(chat, 2, ViewIds.message_content_me));
        assertEquals(chat.getString(com.obnolio.xiaoxuntong.drawable.R.string.chat_sent), shownText(chat, 2, ViewIds.message_state));
    }

    @Test
    public void backFromAConversationOpenedOnTheMessagesTabShowsTheTabAgain() throws Exception {
        openFromTheList();
        // Back is sent through the activity, and the screen beneath the chat must be the topic
        // list it was opened from.
        session.activity.onBackPressed();
        ChatSession.idle();
        assertTrue(AppEngine.getInstance().getCurrentScreen() instanceof TopicListScreen);
    }

    @Test
    public void aReceivedPictureIsSavedToTheGalleryOnALongPress() throws Exception {
        // Mounts external storage on a fresh temporary directory and installs PhoneMediaStore, so
        // that pictures() can count what the save writes.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("sd"));
        PhoneMediaStore.install();
        MessageListScreen chat = openFromTheList();
        // The teacher sends an 8x8 PNG encoded in memory as contentType 2 with the suffix png.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        MessageSendRequest send = toParent(8, 2, png.toByteArray());
        send.suffix = "png";
        peer.send(send);
        Conversation topic = MessageManager.getInstance().getCurTopic();
        // Waits until the last item has category 2, which marks the picture's arrival. Its row is
        // then the last child of the message list.
        ChatSession.idleUntil(() -> topic.messages.lastElement().category == 2);
        ChatSession.idle();
        // Tapping the picture opens photoView, long-pressing that opens imagePopup, and the
        // popup's save button writes the file.
        chat.msgListView.getChildAt(chat.msgListView.getChildCount() - 1).findViewById(ViewIds.msg_item_pic).performClick();
        ChatSession.idleUntil(() -> chat.photoView.getVisibility() == android.view.View.VISIBLE);
        chat.photoView.performLongClick();
        chat.imagePopup.getContentView().findViewById(ViewIds.save_btn).performClick();
        assertEquals(1, PhoneMediaStore.pictures().length);
        assertTrue(PhoneMediaStore.pictures()[0].length() > 0);
        assertTrue(!chat.imagePopup.isShowing());
    }

    @Test
    public void aRowsAvatarOpensTheSendersDetail() throws Exception {
        MessageListScreen chat = openFromTheList();
        // Row 0 is the teacher's message, so its avatar leads to the teacher's detail. getSelf
        // then returns 1001 even though the app is logged in as 2001.
        chat.msgListView.getChildAt(0).findViewById(ViewIds.message_avatar).performClick();
        ChatSession.idleUntil(() -> AppEngine.getInstance().getCurrentScreen() instanceof ContactDetailFragment
                && AppEngine.getInstance().getCurrentScreen().getView() != null);
        assertEquals(1001, ContactCache.getInstance().getSelf().getUserId());
    }

    @Test
    public void aPhotoTakenInTheChatIsSent() throws Exception {
        // a device's public Pictures folder lies under its external storage, which FileProvider serves
        Path storage = Files.createTempDirectory("sd");
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // Public and external storage are the same directory, so the path in the content Uri maps
        // straight back under it.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        MessageListScreen chat = openFromTheList();
        // The camera permissions are granted up front so the take-photo button can start the
        // capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getPermissions());
        chat.getView().findViewById(ViewIds.take_photo_iv).performClick();
        // The capture is only recorded, not run. The test plays the camera by writing the file and
        // returning RESULT_OK.
        ShadowActivity.IntentForResult capture = shadowOf(session.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // the camera writes its picture where the app asked
        File photo = new File(storage.toFile(), output.getPath().substring("/external/".length()));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the app must find the photo through the Uri it
        // chose itself.
        shadowOf(session.activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // peer.next waits for the peer's next frame with command 0x2107 and decodes it into the
        // given MessagesResponse. The photo just sent is the last entry of that response.
        MessagesResponse got = peer.next(0x2107, new MessagesResponse());
        com.obnolio.microschool.protocol.ChatMessage last = got.messages[got.messages.length - 1];
        assertEquals(2, last.contentType);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), last.content);
        // the message went out whole: its send progress is kept with it
        MessageItem sent = MessageManager.getInstance().getCurTopic().messages.lastElement();
        ChatSession.idleUntil(() -> sent.errorCode == 100);
    }

    /**
     * Does not wait: callers must idle or idleUntil before they read the result.
     */
    private static void type(MessageListScreen chat, String text) {
        chat.inputEdit.setText(text);
        chat.getView().findViewById(ViewIds.msg_send_btn).performClick();
    }

    @Test
    public void aSentTextReachesTheOtherUserAndIsMarkedSent() throws Exception {
        MessageListScreen chat = openChat();
        type(chat, "明天上午开会");
        Conversation topic = MessageManager.getInstance().getCurTopic();
        // The topic created in openChat starts empty, so its single message is this text.
        ChatSession.idleUntil(() -> topic.messages.size() == 1 && topic.messages.get(0).receiverId != 0);
        MessagesResponse got = peer.next(0x2107, new MessagesResponse());
        com.obnolio.microschool.protocol.ChatMessage last = got.messages[got.messages.length - 1];
        assertEquals(1001L, last.sender);
        assertEquals("明天上午开会", new String(last.content, StandardCharsets.UTF_8));
        // The local item's receiverId equals the delivered message's messageID, which links the
        // two.
        assertEquals(last.messageID, topic.messages.get(0).receiverId);
        // A conversationId above 0 shows the server assigned one to the new topic, and the empty
        // input field shows the text was taken on sending.
        assertTrue(topic.conversationId > 0);
        assertEquals("", chat.inputEdit.getText().toString());
    }

    @Test
    public void aPictureFromTheGalleryAndAFlowerReachTheOtherUser() throws Exception {
        MessageListScreen chat = openChat();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The picked picture is a real JPEG in the cache directory, handed back in the ACTION_PICK
        // result as a file Uri.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "class.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.getView().findViewById(ViewIds.pic_from_photo).performClick();
        Intent pick = shadowOf(session.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(session.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        MessagesResponse got = peer.next(0x2107, new MessagesResponse());
        com.obnolio.microschool.protocol.ChatMessage last = got.messages[got.messages.length - 1];
        assertEquals(2, last.contentType);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), last.content);

        ((android.widget.GridView) chat.actionGrid).getAdapter().getView(0, null, (android.widget.GridView) chat.actionGrid).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Item 0 of actionGrid raised the confirm dialog that was just accepted. Idling lets the
        // resulting send go out.
        ChatSession.idle();
        got = peer.next(0x2107, new MessagesResponse());
        // This arrives as the first message of the next 0x2107 frame.
        assertEquals(8, got.messages[0].contentType);
        Conversation topic = MessageManager.getInstance().getCurTopic();
        // The topic ends with the picture first, with category 2, and the contentType 8 message
        // second once it is acknowledged.
        ChatSession.idleUntil(() -> topic.messages.size() == 2 && topic.messages.get(1).receiverId != 0);
        assertEquals(2, topic.messages.get(0).category);
    }

    @Test
    public void blankAndSensitiveTextsAreNotSent() throws Exception {
        MessageListScreen chat = openChat();
        // Whitespace and a newline with no other text count as blank, so only the empty-message
        // toast appears.
        type(chat, "  \n ");
        ChatSession.idle();
        assertEquals(chat.getString(com.obnolio.xiaoxuntong.drawable.StringIds.empty_msg_alarm), ShadowToast.getTextOfLatestToast());
        // This text is refused after the server checks it, which shows as a second toast, and
        // nothing enters the topic.
        type(chat, "周末一起去赌博");
        ChatSession.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(0, MessageManager.getInstance().getCurTopic().messages.size());
        // The server's queue for 2001 stays at 2, so the refused text never reached the parent.
        assertEquals(2, session.server.data.pendingCount(2001)); // only school.json's own messages wait
    }

    @Test
    public void aReceivedMessageIsStoredCountedAndNotified() throws Exception {
        session = new ChatSession();
        peer = session.new Peer(1001, "13800000001", "Teach2024ok");
        AppEngine engine = session.startAs(2001, "13800000002", "Parent2024ok");
        // The message service is told the app is in the background, and the notification checked
        // below is the one expected in that state.
        MSApplication.getInstance().getMessageService().setInForeground(false);
        MessageSendRequest send = toParent(7, 1, "请带上作业本".getBytes(StandardCharsets.UTF_8));
        peer.send(send);
        // The topic is keyed by the sender 1001, and the wait reads the text from the last item's
        // senderName.
        ChatSession.idleUntil(() -> MessageManager.getInstance().findTopic(1001, (short) 100) != null
                && "请带上作业本".equals(MessageManager.getInstance().findTopic(1001, (short) 100).messages.lastElement().senderName));
        Conversation topic = MessageManager.getInstance().findTopic(1001, (short) 100);
        MessageItem msg = topic.messages.lastElement();
        assertEquals("请带上作业本", msg.senderName);
        // school.json's waiting message from the teacher comes in the same push
        assertEquals(2, topic.unreadCount);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(2));
        TopicListScreen list = (TopicListScreen) engine.getCurrentScreen();
        // Idle so the topic list rebinds and the teacher's row badge shows the unread count of 2.
        ChatSession.idle();
        TextView unread = (TextView) rowNamed(list, "王老师").findViewById(ViewIds.topic_unread_msg);
        assertEquals(android.view.View.VISIBLE, unread.getVisibility());
        assertEquals("2", unread.getText().toString());
    }
}
