/*
 * Checks two topic screens opened by number, using the start, open, screen, waitFor, activity and
 * server members inherited from LoggedIn. firstTopic logs in as the parent and waits for the
 * teacher's conversation to arrive from the server. The rename test checks both the Conversation
 * object and its row in topic_table. The delete test checks the local topic list and the server's
 * stored messages.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.obnolio.xiaoxuntong.LoggedIn;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Chat topics: the current topic renamed (screen 29), topics deleted together (screen 19). */
@RunWith(RobolectricTestRunner.class)
public class ChatTopicsTest extends LoggedIn {

    private Conversation firstTopic() throws Exception {
        start(PARENT);
        // Topics load after login, so without this wait findTopic could still return null.
        waitFor(() -> MessageManager.getInstance().findTopic(1001, (short) 100) != null);
        return MessageManager.getInstance().findTopic(1001, (short) 100);
    }

    @Test
    public void currentTopicIsRenamedInMemoryAndInItsRow() throws Exception {
        Conversation topic = firstTopic();
        // the conversation list makes the tapped conversation the current one
        MessageManager.getInstance().setCurTopic(topic);
        open(29);
        EditText name = (EditText) screen().getView().findViewById(ViewIds.input_name);
        TopBar bar = (TopBar) screen().getView().findViewById(ViewIds.top_bar);
        // The top bar's save text is enabled only while the name is non-empty.
        name.setText("");
        assertFalse(bar.getRightTextView().isEnabled());
        name.setText("家长会");
        assertTrue(bar.getRightTextView().isEnabled());
        bar.getRightTextView().performClick();
        assertEquals("家长会", topic.getTitle(activity));
        // The query is keyed by the topic's conversationId and the parent's id 2001, so the row
        // read is this user's copy of the topic.
        try (Cursor c = AppDatabaseHelper.getDatabase().rawQuery("select topic_name from topic_table where topic_id=? and userId=?",
                new String[]{"" + topic.conversationId, "2001"})) {
            assertTrue(c.moveToFirst());
            assertEquals("家长会", c.getString(0));
        }
    }

    @Test
    public void selectedTopicsAreDeletedOnTheServerThenHere() throws Exception {
        Conversation topic = firstTopic();
        int before = MessageManager.getInstance().getTopics().size();
        open(19);
        ListView list = (ListView) screen().getView().findViewById(ViewIds.topic_delete_list);
        // The delete list shows topics in reverse of getTopics order. For example, with 4 topics
        // and this one at index 1, its row is 4-1-1 = 2.
        int row = before - 1 - MessageManager.getInstance().getTopics().indexOf(topic);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        TopBar bar = (TopBar) screen().getView().findViewById(ViewIds.top_bar);
        assertTrue(bar.getRightBtn().isEnabled());
        bar.getRightBtn().performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the topic leaves the local list only once the server has answered, and
        // the server then keeps no message to 2001 in that session.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !MessageManager.getInstance().getTopics().contains(topic));
        assertEquals(before - 1, MessageManager.getInstance().getTopics().size());
        assertTrue(server.data.messages.stream().noneMatch(m -> m.to == 2001 && m.sessionId == topic.conversationId));
    }
}
