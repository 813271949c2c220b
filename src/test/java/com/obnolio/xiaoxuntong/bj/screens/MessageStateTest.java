/*
 * Runs the client as teacher 1001 on a ChatSession, with parent 2001 as a second Peer on the same
 * session. The teacher sends a group message to the parent, and the parent answers with a receipt.
 * The test then opens the message's state screen. It checks that the reply text arrives as an
 * attachment and that the parent is counted among those who replied. end closes the peer before
 * the session and then ends the app process.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnolio.microschool.protocol.MessageReceipt2;
import com.obnolio.microschool.protocol.MessagesResponse;
import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.bj.message.MemberListMessage;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The delivery state of a group message: the parent received it and answered with a quick reply. */
@RunWith(RobolectricTestRunner.class)
public class MessageStateTest {
    private ChatSession session;
    private ChatSession.Peer parent;

    @After
    public void end() throws Exception {
        parent.close();
        session.close();
        AppProcess.end();
    }

    @Test
    public void theStateScreenShowsWhoReceivedAndWhoReplied() throws Exception {
        session = new ChatSession();
        parent = session.new Peer(2001, "13800000002", "Parent2024ok");
        AppEngine engine = session.startAs(1001, "13800000001", "Teach2024ok");
        // A MemberListMessage with the single member 2001 becomes the current topic, so the chat
        // screen sends to the parent.
        MessageManager.getInstance().setCurTopic(new MemberListMessage(0, new long[] {2001}));
        engine.showScreen(AppEngine.SCREEN_ID_MESSAGE_LIST);
        ChatSession.idle();
        MessageListScreen chat = (MessageListScreen) engine.getCurrentScreen();
        // The safety notice must be agreed to and confirmed before the input field and the send
        // button are used.
        chat.safetyAgreeBox.setChecked(true);
        chat.getView().findViewById(ViewIds.btn_safety_loophole_confirm).performClick();
        chat.inputEdit.setText("明天春游");
        chat.getView().findViewById(ViewIds.msg_send_btn).performClick();
        ChatSession.idleUntil(() -> MessageManager.getInstance().getCurTopic().messages.size() == 1);
        MessageItem sent = MessageManager.getInstance().getCurTopic().messages.get(0);
        // Waits until the sent item's receiverId is set, before the parent side reads its copy.
        ChatSession.idleUntil(() -> sent.receiverId != 0);

        // The parent reads its next 0x2107 packet; the last message in it is the one just sent,
        // and the receipt answers that message's id.
        MessagesResponse got = parent.next(0x2107, new MessagesResponse());
        MessageReceipt2 answer = new MessageReceipt2();
        answer.command = 0x2116;
        answer.messageID = got.messages[got.messages.length - 1].messageID;
        answer.content = "收到";
        parent.send(answer);
        // Waits for the 0x2116 packet to come back to the parent before the teacher side is
        // checked.
        parent.next(0x2116, new MessageReceipt2());

        chat.msgListView.getChildAt(0).findViewById(ViewIds.message_state).performClick();
        // The reply reaches the sent item as an attachment of kind 5, with the reply text as its
        // file name; the state screen is current by then.
        ChatSession.idleUntil(() -> sent.attachments.get(0).kind == 5);
        MessageStateScreen state = (MessageStateScreen) engine.getCurrentScreen();
        assertEquals("收到", sent.attachments.get(0).fileName);
        // Group 0 is empty and group 1 holds the parent, with a title that carries the count "(1".
        assertEquals(0, state.groupChildren.get(0).size());
        assertEquals(1, state.groupChildren.get(1).size());
        assertTrue(state.groupTitles.get(1).contains("(1"));
    }
}
