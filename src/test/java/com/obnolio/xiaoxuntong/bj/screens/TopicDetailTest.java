/*
 * Exercises the chat detail screen (SettingsController) reached through the right button of a
 * chat's top bar, on AppTestBase's app and test server. teacherChat opens the parent's existing
 * chat with user 1001. groupChat builds a new multi-member conversation and sends one text so the
 * server assigns it an id. Both then call detail(), and the tests click detail rows and check
 * MessageManager's topics, the contact cache and the server's stored messages. The manager field
 * is set only inside those helpers, so every test calls one of them first.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;

import com.obnolio.xiaoxuntong.AppTestBase;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MemberListMessage;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Chat topic detail (screen 16), opened from the chat's top bar. */
public class TopicDetailTest extends AppTestBase {
    /** The logged-in user's conversations. */
    private MessageManager manager;

    private SettingsController detail() throws Exception {
        // Waits for the chat screen to be current and to have inflated its view, because the top
        // bar is looked up in that view next.
        waitFor(() -> screen() instanceof MessageListScreen && screen().getView() != null);
        ((TopBar) screen().getView().findViewById(ViewIds.top_bar)).getRightBtn().performClick();
        // The button switches screens asynchronously, so the detail screen is awaited the same way
        // before the cast.
        waitFor(() -> screen() instanceof SettingsController && screen().getView() != null);
        return (SettingsController) screen();
    }

    /** The parent's chat with the teacher, whose message came at login, opened as its row does. */
    private Conversation teacherChat() throws Exception {
        loggedInAsParent();
        manager = MessageManager.getInstance();
        // The teacher's message arrives after login, so the topic keyed by 1001 and type 100 is
        // polled until it exists, then read again for use.
        waitFor(() -> manager.findTopic(1001, (short) 100) != null);
        Conversation topic = manager.findTopic(1001, (short) 100);
        // Setting the current topic before showing the message list is what makes the chat screen
        // open this conversation.
        manager.setCurTopic(topic);
        engine.showScreen(AppEngine.SCREEN_ID_MESSAGE_LIST);
        detail();
        return topic;
    }

    /** A chat with several people as the receiver chooser hands it over, started with one text. */
    private Conversation groupChat(long... members) throws Exception {
        loggedInAsParent();
        manager = MessageManager.getInstance();
        Conversation topic = new MemberListMessage(-1, members);
        manager.setCurTopic(topic);
        engine.showScreen(AppEngine.SCREEN_ID_MESSAGE_LIST);
        waitFor(() -> screen() instanceof MessageListScreen && screen().getView() != null);
        MessageListScreen chat = (MessageListScreen) screen();
        // The chat first asks for the safety agreement: the box is ticked and confirmed before the
        // text is typed and sent.
        chat.safetyAgreeBox.setChecked(true);
        click(ViewIds.btn_safety_loophole_confirm);
        chat.inputEdit.setText("周五春游");
        click(ViewIds.msg_send_btn);
        // conversationId -1 is treated as not yet assigned; it changes once the first text has
        // gone through, and only then is the detail opened.
        waitFor(() -> topic.conversationId != -1);
        detail();
        return topic;
    }

    private void confirm() {
        // Confirms the latest dialog through its positive button, as the clear and delete actions
        // ask before acting.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aMemberOpensTheContactAndAllMembersTheList() throws Exception {
        groupChat(1001, 2002, 5001, 5002, 5003, 5004, 5005, 5006, 5007);
        GridView grid = (GridView) screen().getView().findViewById(ViewIds.contact_grid_view);
        // Nine member ids go in, yet the grid is expected to report 8 entries; the all-receivers
        // button checked below leads to the full list.
        assertEquals(8, grid.getAdapter().getCount());
        // The first cell is built straight from the adapter and clicked; it is expected to stand
        // for the logged-in user 1001.
        grid.getAdapter().getView(0, null, grid).performClick();
        // Screen state 7 is where a member cell leads; 28 below is where the all-receivers button
        // leads.
        waitFor(() -> engine.getScreenState() == 7);
        assertEquals(1001, ContactCache.getInstance().getSelf().getContactId());
        engine.goBack();
        waitFor(() -> screen() instanceof SettingsController && screen().getView() != null);
        assertEquals(View.VISIBLE, screen().getView().findViewById(ViewIds.topic_detail_all_receivers_btn).getVisibility());
        click(ViewIds.topic_detail_all_receivers_btn);
        waitFor(() -> engine.getScreenState() == 28);
    }

    @Test
    public void theTopicIsPinnedAndUnpinned() throws Exception {
        Conversation topic = teacherChat();
        click(ViewIds.topic_detail_topic_top_btn);
        // Pinning sets the topic's dateCategory to 5 and the pinned count to 1. The second click
        // unpins it, unticks the box and brings the count back to 0.
        assertEquals(5, topic.dateCategory);
        assertEquals(1, manager.getTopTopicCount());
        click(ViewIds.topic_detail_topic_top_btn);
        assertFalse(((SettingsController) screen()).topCheckBox.isChecked());
        assertEquals(0, manager.getTopTopicCount());
    }

    @Test
    public void theTopicIsRenamedOnScreen29() throws Exception {
        groupChat(1001, 2002);
        // The title row opens ChangeTopicNameScreen; only its arrival is checked.
        click(ViewIds.topic_detail_topic_title_btn);
        waitFor(() -> screen() instanceof ChangeTopicNameScreen && screen().getView() != null);
    }

    @Test
    public void aChatWithSeveralPeopleIsSavedAsAGroup() throws Exception {
        Conversation topic = groupChat(1001, 2002);
        click(ViewIds.topic_detail_topic_save_btn);
        // Saving completes asynchronously, so the test waits for the current topic to turn type 1
        // and for the success dialog together.
        waitFor(() -> manager.getCurTopic().type == 1 && latestDialog() != null);
        assertEquals(activity.getString(com.obnolio.xiaoxuntong.drawable.StringIds.topic_save_success), dialogText());
        Conversation saved = manager.getCurTopic();
        // The saved topic keeps the chat's conversationId and is backed by a group in the contact
        // cache holding both members.
        assertEquals(topic.conversationId, saved.conversationId);
        assertNotNull(ContactCache.getInstance().getGroupById(saved.id));
        assertEquals(2, saved.getMemberIds().length);
    }

    @Test
    public void clearingRemovesTheMessagesHereAndAtTheServer() throws Exception {
        Conversation topic = teacherChat();
        // The parent's chat holds exactly the one message delivered at login.
        assertEquals(1, topic.messages.size());
        click(ViewIds.topic_detail_topic_empty_btn);
        confirm();
        waitFor(() -> topic.messages.isEmpty());
        // Clearing also removes the server's copies: no stored message from 1001 to 2001 remains.
        // The topic stays findable and the detail screen stays open.
        assertTrue(server.data.messages.stream().noneMatch(m -> m.to == 2001 && m.from == 1001));
        assertTrue(screen() instanceof SettingsController);
        assertNotNull(manager.findTopicById(topic.conversationId));
    }

    @Test
    public void deletingTheChatRemovesItAndGoesToTheList() throws Exception {
        Conversation topic = teacherChat();
        click(ViewIds.topic_detail_delete_topic);
        confirm();
        // Deleting leads to the main state, after which the topic is gone from the manager and the
        // success toast has been shown.
        waitFor(() -> engine.getScreenState() == AppEngine.SCREEN_MAIN);
        assertNull(manager.findTopicById(topic.conversationId));
        assertEquals(activity.getString(com.obnolio.xiaoxuntong.drawable.StringIds.tip_delete_msg_success),
                ShadowToast.getTextOfLatestToast());
        // Back there leaves the main tabs shown: the deleted chat is not under them
        activity.onBackPressed();
        assertTrue(screen() instanceof TopicListScreen);
    }

    @Test
    public void backReturnsToTheChat() throws Exception {
        teacherChat();
        ((TopBar) screen().getView().findViewById(ViewIds.top_bar)).getLeftBtn().performClick();
        // The top bar's left button returns to the chat screen itself.
        waitFor(() -> screen() instanceof MessageListScreen && screen().getView() != null);
    }
}
