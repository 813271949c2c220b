/*
 * Drives a class forum's topic list through its UI with Robolectric and checks liking and
 * unliking, commenting and replying, deleting one's own comment, deleting a whole topic, and
 * copying a comment's text. Each test opens a ForumApp session as one account while the other
 * account logs in and posts a topic, then acts on the first topic row. The static helpers share
 * one path: a row's comment_iv opens a popup menu, one of its items leads to the reply bar on the
 * list's parent screen, and results are polled with ForumApp.waitFor because they show up
 * asynchronously.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.microschool.protocol.CommentAddRequest;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What a member does to a topic and its comments in the class forum's list. */
@RunWith(RobolectricTestRunner.class)
public class TopicActionsTest {

    /**
     * Reads the text of the view with this id inside a row or popup; the cast throws if the id
     * names a view that is not a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Comments on the first topic through its menu and the reply bar. */
    static ListView comment(ListView list, String text) throws Exception {
        ForumApp.row(list, 0).findViewById(ViewIds.comment_iv).performClick();
        ForumApp.popup().findViewById(ViewIds.pop_menu_item_send_comment_rl).performClick();
        // Sending goes through the reply bar on the list's parent screen, so that screen must
        // still show the list when this runs.
        send(list, text);
        return comments(list);
    }

    static void send(ListView list, String text) throws Exception {
        // input_ed and send_btn are found on the list's parent view. A reply chosen by clicking a
        // comment beforehand uses the same bar.
        View screen = (View) list.getParent();
        ((TextView) screen.findViewById(ViewIds.input_ed)).setText(text);
        screen.findViewById(ViewIds.send_btn).performClick();
    }

    static ListView comments(ListView list) throws Exception {
        // The nested comment list sits inside the first topic row. It is fetched again on each
        // call, so a caller that polls it always sees the current row.
        return (ListView) ForumApp.row(list, 0).findViewById(ViewIds.commentsLv);
    }

    /** Likes the first topic through its menu, as 李妈妈, and waits for the like to show. */
    static void like(ListView list) throws Exception {
        ForumApp.row(list, 0).findViewById(ViewIds.comment_iv).performClick();
        ForumApp.popup().findViewById(ViewIds.pop_menu_item_send_like_rl).performClick();
        // The like has come through once the row's like line contains the acting user's name.
        ForumApp.waitFor(() -> text(ForumApp.row(list, 0), ViewIds.like_tv).contains("李妈妈"));
    }

    @Test
    public void likeThenUnlike() throws Exception {
        // The app runs as the second account while the first one posts, so the topic belongs to
        // another user.
        try (ForumApp app = new ForumApp("13800000002")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            app.otherPosts("运动会照片");
            ListView list = app.openForum();
            like(list);

            ForumApp.row(list, 0).findViewById(ViewIds.comment_iv).performClick();
            // After a like, the same menu item reads as a cancel label, so tapping it again
            // removes the like.
            assertEquals("取消", text(ForumApp.popup(), ViewIds.pop_menu_item_like_tv));
            ForumApp.popup().findViewById(ViewIds.pop_menu_item_send_like_rl).performClick();
            // With no likes left, like_tv is hidden entirely (GONE) rather than left empty.
            ForumApp.waitFor(() -> ForumApp.row(list, 0).findViewById(ViewIds.like_tv).getVisibility() == View.GONE);
        }
    }

    @Test
    public void commentTellsTheAuthorAndAReplyNamesWhoIsAnswered() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            app.otherPosts("下周一交作业");
            ListView list = app.openForum();
            comment(list, "收到");
            app.otherReply(0x4109);
            ForumApp.waitFor(() -> comments(list).getCount() == 1);

            CommentAddRequest teacher = new CommentAddRequest();
            teacher.command = 0x4107;
            teacher.forumId = 11;
            // getItemAtPosition counts header rows first, so the first topic is at position
            // getHeaderViewsCount(): with one header, that is position 1.
            teacher.topicId = ((ForumTopic) list.getItemAtPosition(list.getHeaderViewsCount())).getId();
            teacher.text = "谢谢";
            // The other account's comment goes straight to the server on topic forum 11, not
            // through the UI.
            app.otherSends(teacher);
            ((com.obnolio.xiaoxuntong.bj.screens.ForumTopicListScreen) app.current()).onRefresh();
            ForumApp.waitFor(() -> comments(list).getCount() == 2);
            // Clicking the second comment (index 1, the other account's) turns the next send into
            // a reply to it. The third comment's reply_tv then names the user being answered.
            comments(list).performItemClick(comments(list).getChildAt(1), 1, 0);
            send(list, "不客气");
            ForumApp.waitFor(() -> comments(list).getCount() == 3);
            assertEquals("王老师", text(comments(list).getChildAt(2), ViewIds.reply_tv));
        }
    }

    @Test
    public void deleteMyOwnComment() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            app.otherPosts("家长会时间");
            ListView list = app.openForum();
            comment(list, "我会准时到");
            ForumApp.waitFor(() -> comments(list).getCount() == 1);
            // For the user's own comment, a click brings up a popup that holds delete_btn.
            comments(list).performItemClick(comments(list).getChildAt(0), 0, 0);
            ForumApp.popup().findViewById(ViewIds.delete_btn).performClick();
            // The wait accepts either a hidden comment list or an empty one, because the row may
            // hide the nested list once no comments remain.
            ForumApp.waitFor(() -> comments(list).getVisibility() != View.VISIBLE || comments(list).getCount() == 0);
        }
    }

    @Test
    public void theManagerDeletesATopic() throws Exception {
        // The roles swap here: the app runs as the first account, which acts as the forum manager
        // and deletes the second account's topic.
        try (ForumApp app = new ForumApp("13800000001")) {
            app.otherLogsIn("13800000002", "Parent2024ok");
            app.otherPosts("广告");
            ListView list = app.openForum();
            ForumApp.row(list, 0).findViewById(ViewIds.delete_iv).performClick();
            // Deleting asks for confirmation in an AlertDialog. ShadowAlertDialog returns the most
            // recently shown one.
            AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The topic is gone once the list holds only its header and footer rows.
            ForumApp.waitFor(() -> list.getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
        }
    }

    @Test
    public void copyACommentsText() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            app.otherPosts("口算练习");
            ListView list = app.openForum();
            comment(list, "第三题答案是12");
            ForumApp.waitFor(() -> comments(list).getCount() == 1);
            ListView comments = comments(list);
            // The nested list's long-click listener is invoked directly, with the first comment's
            // view and position 0.
            comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getChildAt(0), 0, 0);
            AlertDialog copy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // Item 0 of the dialog's list is the copy entry. Clicking it must put exactly the
            // comment's text on the system clipboard.
            shadowOf(copy).clickOnItem(0);
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            assertTrue(clipboard.getText().toString().equals("第三题答案是12"));
        }
    }
}
