/*
 * Runs the messages tab against a live ChatSession with the app logged in. In the first test a
 * second peer, logged in as the teacher, sends a message; its conversation then appears and is
 * pinned, searched and deleted through the row's swipe menu. The second test toggles connectivity
 * through the ConnectivityManager shadow plus a broadcast. The third adds a group with no known
 * members straight to MessageManager and opens screen 19. session and teacher are fields so end()
 * can close them after each test, teacher only when a test made one.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.microschool.protocol.MessageSendRequest;
import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.GroupMessage;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * The messages tab: a conversation that came in is listed, pinned, found, and deleted at the server;
 * the network and avatar tips.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicListTest {
    private ChatSession session;
    private ChatSession.Peer teacher;

    @After
    public void end() throws Exception {
        if (teacher != null) {
            teacher.close();
        }
        // session is closed unconditionally, so every test must create it.
        session.close();
        AppProcess.end();
    }

    /**
     * Returns the first view with the given id among the list's laid-out children, so the preview
     * and swipe-menu controls are found in whichever row holds the conversation. Throws
     * AssertionError when no row has one.
     */
    private View row(TopicListScreen list, int id) {
        for (int i = 0; i < list.listView.getChildCount(); i++) {
            View v = list.listView.getChildAt(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no conversation row");
    }

    @Test
    public void aConversationIsPinnedSearchedAndDeleted() throws Exception {
        session = new ChatSession();
        // Peer is an inner class of ChatSession, so it is created from this session; it acts as
        // user 1001 with that account.
        teacher = session.new Peer(1001, "13800000001", "Teach2024ok");
        // startAs logs the app in as user 2001 and returns the engine, whose current screen is the
        // tab cast below.
        AppEngine engine = session.startAs(2001, "13800000002", "Parent2024ok");
        MessageSendRequest send = new MessageSendRequest();
        send.command = 0x2101;
        send.receiverType = 1;
        // Addressed to 2001, the account the app runs as.
        send.receiverIDs = new long[] {2001};
        send.contentType = 1;
        send.content = "请带上作业本".getBytes(StandardCharsets.UTF_8);
        teacher.send(send);
        MessageManager manager = MessageManager.getInstance();
        // Waits until the conversation with 1001 exists and its last message's senderName equals
        // the sent text, which the row preview then shows.
        ChatSession.idleUntil(() -> manager.findTopic(1001, (short) 100) != null
                && "请带上作业本".equals(manager.findTopic(1001, (short) 100).messages.lastElement().senderName));
        Conversation topic = manager.findTopic(1001, (short) 100);
        TopicListScreen list = (TopicListScreen) engine.getCurrentScreen();
        ChatSession.idle();
        assertEquals("请带上作业本", ((TextView) row(list, ViewIds.topic_contact_preview)).getText().toString());

        // Pinning from the swipe menu gives the same result as the detail screen's pin:
        // dateCategory 5 and one pinned topic.
        row(list, ViewIds.swipe_menu_top_control).performClick();
        ChatSession.idle();
        assertEquals(5, topic.dateCategory);
        assertEquals(1, manager.getTopTopicCount());

        list.searchBar.setText("没有这个词");
        // A term with no match shows the no-result text; a matching term shows the list again.
        // Clearing restores the full list for the delete step.
        assertEquals(View.VISIBLE, list.noSearchResultText.getVisibility());
        list.searchBar.setText("作业本");
        assertEquals(View.VISIBLE, list.listView.getVisibility());
        list.searchClearButton.performClick();

        row(list, ViewIds.swipe_menu_delete).performClick();
        // Deletion goes through the server, so the test idles until the lookup returns null, then
        // checks both the topic list and the lookup by conversation id.
        ChatSession.idleUntil(() -> manager.findTopic(1001, (short) 100) == null);
        assertFalse(manager.getTopics().contains(topic));
        assertNull(manager.findTopicById(topic.conversationId));
    }

    @Test
    public void theTipsFollowTheNetworkAndTheMissingAvatar() throws Exception {
        session = new ChatSession();
        AppEngine engine = session.startAs(2001, "13800000002", "Parent2024ok");
        TopicListScreen list = (TopicListScreen) engine.getCurrentScreen();
        // the parent has no avatar yet
        assertEquals(View.VISIBLE, list.noAvatarTip.getVisibility());
        assertEquals(View.GONE, list.netDisconnectTip.getVisibility());
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The tab reacts to the CONNECTIVITY_ACTION broadcast, so each shadow change is followed
        // by one.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ChatSession.idle();
        assertEquals(View.VISIBLE, list.netDisconnectTip.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ChatSession.idle();
        // With the network back the disconnect tip hides while the avatar tip stays, so the two
        // tips change independently.
        assertEquals(View.GONE, list.netDisconnectTip.getVisibility());
        assertEquals(View.VISIBLE, list.noAvatarTip.getVisibility());
    }

    @Test
    public void aGroupWhoseMembersAreNotKnownIsListedForDeletion() throws Exception {
        session = new ChatSession();
        AppEngine engine = session.startAs(1001, "13800000001", "Teach2024ok");
        // a group conversation, as a group's message makes it, whose group the contact book does not hold
        GroupMessage group = new GroupMessage(9999, (short) 0);
        // The group's lastMessageTime is taken from its own createTime before it is added to
        // MessageManager.
        group.lastMessageTime = group.createTime;
        MessageManager.getInstance().addTopic(group);
        // Screen state 19 is expected to be TopicDeleteScreen; the wait covers both the switch and
        // the view's inflation.
        engine.showScreen(19);
        ChatSession.idleUntil(() -> engine.getCurrentScreen() instanceof TopicDeleteScreen && engine.getCurrentScreen().getView() != null);
        ListView list = (ListView) engine.getCurrentScreen().getView().findViewById(ViewIds.topic_delete_list);
        View row = list.getAdapter().getView(0, null, list);
        // Group 9999 is not in the contact book, so the row's member count reads zero people.
        assertEquals("(0人)", ((TextView) row.findViewById(ViewIds.topic_contact_count)).getText().toString());
    }
}
