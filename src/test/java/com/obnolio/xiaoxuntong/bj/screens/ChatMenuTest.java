/*
 * Tests the chat screen's voice messages, long-press menu, quick replies, action grid and SMS
 * compose. ChatSession provides the servers, the app logged in as one user, and a peer logged in
 * as the other user on its own link. Each test calls login, directly or through teacherChat, opens
 * a Conversation through open, drives the chat's views, and then checks the app's state or what
 * the peer's link received. end() closes the peer, then the session's servers, then ends the app
 * process.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obnolio.microschool.protocol.MessageSendRequest;
import com.obnolio.microschool.protocol.MessageStatusRequest;
import com.obnolio.microschool.protocol.MessagesResponse;
import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The chat's voice messages, message menu, resend, quick reply and action grid. */
@RunWith(RobolectricTestRunner.class)
public class ChatMenuTest {
    private ChatSession session;
    private ChatSession.Peer peer;
    private AppEngine engine;

    @After
    public void end() throws Exception {
        peer.close();
        session.close();
        AppProcess.end();
    }

    /** The app logged in as one user, the other on a plain link. */
    private void login(long me, String phone, String password, long other, String otherPhone,
            String otherPassword) throws Exception {
        // The session starts the servers, and the peer connects and logs in before the app does,
        // so both users are online when startAs returns.
        session = new ChatSession();
        peer = session.new Peer(other, otherPhone, otherPassword);
        engine = session.startAs(me, phone, password);
    }

    private MessageListScreen open(Conversation topic) {
        // MessageListScreen is shown for the topic set here, so setCurTopic has to come before
        // showScreen.
        MessageManager.getInstance().setCurTopic(topic);
        engine.showScreen(AppEngine.SCREEN_ID_MESSAGE_LIST);
        ChatSession.idle();
        MessageListScreen chat = (MessageListScreen) engine.getCurrentScreen();
        // The safety notice is agreed to and confirmed on every open, before the tests use the
        // chat's controls.
        chat.safetyAgreeBox.setChecked(true);
        chat.getView().findViewById(ViewIds.btn_safety_loophole_confirm).performClick();
        return chat;
    }

    /** The teacher's chat with the parent, who is on the other link. */
    private MessageListScreen teacherChat() throws Exception {
        login(1001, "13800000001", "Teach2024ok", 2001, "13800000002", "Parent2024ok");
        // The conversation is keyed by the peer's user id and the short value 100.
        return open(new Conversation(2001, (short) 100));
    }

    private MessageItem sendText(MessageListScreen chat, String text) {
        chat.inputEdit.setText(text);
        chat.getView().findViewById(ViewIds.msg_send_btn).performClick();
        Conversation topic = MessageManager.getInstance().getCurTopic();
        // A send counts as finished once the last message in the topic has a nonzero receiverId,
        // and that message is returned.
        ChatSession.idleUntil(() -> !topic.messages.isEmpty() && topic.messages.lastElement().receiverId != 0);
        return topic.messages.lastElement();
    }

    /** Long-presses the message's row and picks the menu item with this title. */
    private static void menu(MessageListScreen chat, int row, int title) {
        // row is a child index of the list view, so it counts the rows now on screen, not the
        // messages in the topic.
        chat.msgListView.getChildAt(row).findViewById(ViewIds.message_content_me).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        String wanted = chat.getString(title);
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            // Items are matched by their text against the string resource, so the order of the
            // menu does not matter; if no item matches, the test fails.
            if (wanted.equals(menu.getListView().getItemAtPosition(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                ChatSession.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + wanted);
    }

    @Test
    public void theMenuCopiesAndDeletesAText() throws Exception {
        MessageListScreen chat = teacherChat();
        sendText(chat, "下午三点放学");
        menu(chat, 0, com.obnolio.xiaoxuntong.drawable.R.string.copy_text);
        ClipboardManager cm = (ClipboardManager) chat.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("下午三点放学", cm.getPrimaryClip().getItemAt(0).getText().toString());
        menu(chat, 0, com.obnolio.xiaoxuntong.drawable.R.string.del_text);
        assertTrue(MessageManager.getInstance().getCurTopic().messages.isEmpty());
    }

    @Test
    public void aVoiceIsRecordedSentAndPlayedThroughEarpieceOrSpeaker() throws Exception {
        MessageListScreen chat = teacherChat();
        // Recording and storage permissions are granted up front so that the recorder can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // msg_switch_btn switches the input to voice, which makes the hold-to-talk button visible.
        chat.getView().findViewById(ViewIds.msg_switch_btn).performClick();
        View record = chat.getView().findViewById(ViewIds.msg_record_btn);
        assertEquals(View.VISIBLE, record.getVisibility());
        byte[] voice = record(chat);
        // The preview's right button sends the recording; the left one cancels it, as the preview
        // test checks.
        chat.getView().findViewById(ViewIds.audio_record_preview_right_btn).performClick();

        com.obnolio.microschool.protocol.ChatMessage got = fromApp();
        // The peer receives the recording as content type 4, carrying exactly the bytes written to
        // the record file.
        assertEquals(4, got.contentType);
        assertArrayEquals(voice, got.content);
        Conversation topic = MessageManager.getInstance().getCurTopic();
        MessageItem sent = topic.messages.lastElement();
        ChatSession.idle();
        TextView row = (TextView) chat.msgListView.getChildAt(0).findViewById(ViewIds.message_content_me);
        row.performClick();
        // A tap on the voice row plays it and sets playingAudioId to the message id; a second tap
        // stops it and resets the id to -1.
        assertEquals(sent.messageId, chat.playingAudioId);
        row.performClick();
        assertEquals(-1, chat.playingAudioId);
        // the menu's first item switches between the speaker and the earpiece
        boolean speaker = chat.isSpeakerEnabled();
        // The first menu item's title depends on the current output: in_call_play while the
        // speaker is on, speak_phone_play otherwise. Picking it flips isSpeakerEnabled, and the
        // session's isActive ends up equal to the old flag.
        menu(chat, 0, speaker ? com.obnolio.xiaoxuntong.drawable.R.string.in_call_play
                : com.obnolio.xiaoxuntong.drawable.R.string.speak_phone_play);
        assertEquals(!speaker, chat.isSpeakerEnabled());
        assertEquals(speaker, UserFileCache.getInstance().getUserSession().isActive());
    }

    /** Holds 按住 说话 for two seconds; the preview panel shows the recording. */
    private static byte[] record(MessageListScreen chat) throws Exception {
        View record = chat.getView().findViewById(ViewIds.msg_record_btn);
        long t = SystemClock.uptimeMillis();
        // Touch down starts the recording and sets recordPath, so the file can only be filled
        // after this event.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // the microphone's recording, which the device's recorder writes
        Field path = MessageListScreen.class.getDeclaredField("recordPath");
        path.setAccessible(true);
        // The device recorder writes nothing here, so a small fixed byte array is written to
        // recordPath, and the shadow player is told that it lasts 2000 ms.
        byte[] voice = {'#', '!', 'A', 'M', 'R', '\n', 1, 2};
        Files.write(new File((String) path.get(chat)).toPath(), voice);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) path.get(chat)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The up event is stamped 2000 ms after the down event, matching the recording's length;
        // releasing opens the preview panel.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, chat.previewPanel.getVisibility());
        return voice;
    }

    @Test
    public void thePreviewsCancelAndSendPlayNothingAndCancelSendsNothing() throws Exception {
        MessageListScreen chat = teacherChat();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.getView().findViewById(ViewIds.msg_switch_btn).performClick();
        // Records twice, first cancelling with the left button and then sending with the right
        // one. The topic's message count is 0 after the cancel and 1 after the send, and the last
        // frame to reach the peer is a voice message.
        for (int button : new int[] {ViewIds.audio_record_preview_left_btn, ViewIds.audio_record_preview_right_btn}) {
            record(chat);
            chat.getView().findViewById(button).performClick();
            // longer than the recording: a playback started here would have ended and shown the panel again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(View.GONE, chat.previewPanel.getVisibility());
            assertEquals(button == ViewIds.audio_record_preview_left_btn ? 0 : 1, MessageManager.getInstance().getCurTopic().messages.size());
        }
        assertEquals(4, fromApp().contentType);
    }

    /** The latest message the app's user sent that reached the other user. */
    private com.obnolio.microschool.protocol.ChatMessage fromApp() throws Exception {
        // Skips frames until the last message of a 0x2107 frame comes from user 1001, the app's
        // user in teacherChat. peer.next fails after ten seconds without a frame, so the loop
        // cannot wait forever.
        while (true) {
            MessagesResponse got = peer.next(0x2107, new MessagesResponse());
            com.obnolio.microschool.protocol.ChatMessage last = got.messages[got.messages.length - 1];
            if (last.sender == 1001) {
                return last;
            }
        }
    }

    @Test
    public void aClassMessageGetsAQuickReply() throws Exception {
        // Here the app is user 2001 and the peer is 1001, the reverse of teacherChat.
        login(2001, "13800000002", "Parent2024ok", 1001, "13800000001", "Teach2024ok");
        MessageSendRequest send = new MessageSendRequest();
        send.command = 0x2101;
        send.receiverType = 0;
        // The peer sends a text with receiverType 0 to id 11, and the app files it under the topic
        // keyed (11, 0).
        send.receiverIDs = new long[] {11};
        send.contentType = 1;
        send.content = "明天春游".getBytes(StandardCharsets.UTF_8);
        peer.send(send);
        // The first 0x2101 frame the peer gets back carries the originateMessageID that the status
        // query asks about later.
        long sentId = peer.next(0x2101, new MessageSendRequest()).originateMessageID;
        MessageManager manager = MessageManager.getInstance();
        ChatSession.idleUntil(() -> manager.findTopic(11, (short) 0) != null);
        MessageListScreen chat = open(manager.findTopic(11, (short) 0));
        // The received message is the last row on screen. Tapping its message_state label opens
        // the quick reply dialog, and the first reply is chosen.
        TextView state = (TextView) chat.msgListView.getChildAt(chat.msgListView.getChildCount() - 1)
                .findViewById(ViewIds.message_state);
        state.performClick();
        shadowOf(chat.quickMessageDialog).clickOnItem(0);
        ChatSession.idle();
        assertEquals(chat.quickMessages[0], state.getText().toString());

        MessageStatusRequest ask = new MessageStatusRequest();
        ask.command = 0x2119;
        ask.messageID = sentId;
        // Each round sends a fresh 0x2119 status query and reads the reply, because the quick
        // reply reaches the server asynchronously. The wait ends once the first status entry holds
        // the chosen reply text.
        ChatSession.idleUntil(() -> {
            peer.send(ask);
            try {
                MessageStatusRequest receipts = peer.next(0x2119, new MessageStatusRequest());
                return receipts.status != null && chat.quickMessages[0].equals(receipts.status[0].content);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theActionGridAndSmsButtonOpenTheComposeScreen() throws Exception {
        MessageListScreen chat = teacherChat();
        chat.getView().findViewById(ViewIds.msg_action_btn).performClick();
        assertEquals(View.VISIBLE, chat.actionGrid.getVisibility());
        GridView grid = (GridView) chat.actionGrid;
        // Slot 0 of the grid is skipped. Items 1 to 3 each open SendSmsScreen with their tag
        // already filled in, and goBack returns to the chat.
        String[] tags = {null, "【作业】", "【成绩】", "【评语】"};
        for (int i = 1; i < tags.length; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
            ChatSession.idle();
            SendSmsScreen compose = (SendSmsScreen) engine.getCurrentScreen();
            assertEquals(tags[i], compose.contentEdit.getText().toString());
            engine.goBack();
            ChatSession.idle();
        }
        // After the goBack calls, the chat screen is fetched again from the engine before it is
        // used.
        chat = (MessageListScreen) engine.getCurrentScreen();
        chat.getView().findViewById(ViewIds.iv_sms_send).performClick();
        ChatSession.idle();
        SendSmsScreen sms = (SendSmsScreen) engine.getCurrentScreen();
        sms.contentEdit.append("今晚家长会");
        sms.safetyAgreeBox.setChecked(true);
        ((com.obnolio.xiaoxuntong.beijing.widget.TopBar) sms.getView().findViewById(ViewIds.top_bar)).getRightTextView().performClick();
        ChatSession.idle();
        // The text reaches the peer with 【短信】 in front of what was typed.
        assertEquals("【短信】今晚家长会", new String(fromApp().content, StandardCharsets.UTF_8));
    }
}
