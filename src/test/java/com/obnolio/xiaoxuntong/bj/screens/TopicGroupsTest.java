/*
 * Checks the parent's messages tab through TopicListScreen. One test shows that conversations are
 * grouped under a today and a yesterday heading by the time of their last message. The other shows
 * that each shortcut in the list's first row opens its own screen. Server data is changed before
 * loggedInAsParent so the first sync already carries the adjusted times. list() waits for the tab
 * screen and its view, and is called again on each loop turn so the screen is re-read after going
 * back.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.AppTestBase;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubs.server.SchoolData;

/** The messages tab: conversations under day headings, and the shortcuts row at its head. */
public class TopicGroupsTest extends AppTestBase {

    private TopicListScreen list() throws Exception {
        waitFor(() -> screen() instanceof TopicListScreen && screen().getView() != null);
        return (TopicListScreen) screen();
    }

    @Test
    public void conversationsStandUnderTheDayOfTheirLastMessage() throws Exception {
        // school.json's messages (the teacher's, the public account's) wait since yesterday; another teacher writes today
        Calendar yesterday = Calendar.getInstance();
        // Setting the hour to 0 and subtracting two hours lands at 22:00 of the previous day,
        // whatever the current time; minutes and seconds keep their current values.
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.add(Calendar.HOUR_OF_DAY, -2);
        // All seeded messages are moved to that time before login, so their conversations belong
        // under yesterday.
        server.data.messages.forEach(m -> m.time = yesterday.getTimeInMillis());
        SchoolData.Message m = new SchoolData.Message();
        m.from = 1002;
        m.to = 2001;
        m.sessionType = 1;
        m.sessionId = 1002;
        m.contentType = 1;
        m.content = "作业已批改".getBytes("UTF-8");
        // The new message from 1002 is given no time here, and its conversation is the one
        // expected under today.
        server.data.post(m);
        loggedInAsParent();
        MessageManager manager = MessageManager.getInstance();
        // Both conversations must exist before the list is refreshed, or a heading would be
        // missing.
        waitFor(() -> manager.findTopic(1002, (short) 100) != null && manager.findTopic(1001, (short) 100) != null);
        TopicListScreen list = list();
        list.refresh(false);
        // Rows are laid out after the refresh, so at least three children are awaited before
        // headings are read.
        waitFor(() -> list.listView.getChildCount() >= 3);
        List<String> headings = new ArrayList<>();
        for (int i = 0; i < list.listView.getChildCount(); i++) {
            TextView title = (TextView) list.listView.getChildAt(i).findViewById(ViewIds.topic_title);
            // Rows without a visible, non-empty topic_title are skipped. The collected headings
            // must be exactly today's then yesterday's, in that order.
            if (title != null && title.getVisibility() == View.VISIBLE && title.getText().length() > 0) {
                headings.add(title.getText().toString());
            }
        }
        assertEquals(Arrays.asList(activity.getString(StringIds.topic_of_today), activity.getString(StringIds.topic_of_yestoday)),
                headings);
    }

    @Test
    public void eachShortcutOpensItsScreen() throws Exception {
        loggedInAsParent();
        // the contact book, which the curriculum shortcut reads its classes from, comes after the tabs
        waitFor(() -> com.obnolio.xiaoxuntong.bj.message.ContactDao.getInstance().getClasses().size() > 0);
        int[] shortcuts = {ViewIds.send_notification_rl, ViewIds.send_homework_rl, ViewIds.send_performance_rl,
                ViewIds.send_curriculum_rl, ViewIds.send_edu_express_rl};
        // Each shortcut id is paired by index with the screen state it should reach, so both
        // arrays must keep the same length and order.
        int[] screens = {134, 128, 129, 124, 100};
        for (int i = 0; i < shortcuts.length; i++) {
            TopicListScreen list = list();
            // The shortcuts sit in the list's first child row.
            list.listView.getChildAt(0).findViewById(shortcuts[i]).performClick();
            // Copied into a local because the lambda below needs an effectively final value.
            int expected = screens[i];
            waitFor(() -> engine.getScreenState() == expected && screen().getView() != null);
            engine.goBack();
        }
    }
}
