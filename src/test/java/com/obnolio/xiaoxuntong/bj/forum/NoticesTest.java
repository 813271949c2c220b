/*
 * Builds a comment answer: the second member logs in and posts a topic, the app's user comments on
 * it through TopicActionsTest's helper, and the second member answers that comment. The notice
 * banner on the topic list then opens the notice list. One test deletes the notice from the
 * top-bar menu and waits for an empty list; the other opens the topic from the notice and waits
 * for its two comments.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.microschool.protocol.CommentAddRequest;
import com.obnolio.xiaoxuntong.beijing.widget.PullToRefreshListView;
import com.obnolio.xiaoxuntong.bj.screens.ForumNoticeListScreen;
import com.obnolio.xiaoxuntong.bj.screens.ForumTopicDetailScreen;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The teacher answers my comment; the notice leads to the topic in detail. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /** The parent comments on the teacher's topic and the teacher answers; gives the notice list. */
    static ListView answered(ForumApp app) throws Exception {
        app.otherLogsIn("13800000001", "Teach2024ok");
        app.otherPosts("植树节活动");
        ListView list = app.openForum();
        TopicActionsTest.comment(list, "我们带铁锹");
        ForumApp.waitFor(() -> TopicActionsTest.comments(list).getCount() == 1);
        // The one topic in the forum is the first item after the headers.
        ForumTopic topic = (ForumTopic) list.getItemAtPosition(list.getHeaderViewsCount());
        CommentAddRequest answer = new CommentAddRequest();
        answer.command = 0x4107;
        answer.forumId = 11;
        // Topic id and its first comment's id point the answer at the user's comment; forum 11 is
        // the forum ForumApp.topic posts to.
        answer.topicId = topic.getId();
        answer.commentId = topic.getComments().get(0).getCommentId();
        answer.text = "好的，谢谢";
        app.otherSends(answer);
        PullToRefreshListView pull = (PullToRefreshListView) list;
        // The banner appears only once the answer has reached the app, so it is awaited before the
        // click.
        ForumApp.waitFor(() -> pull.getNoticeCommentLayout().getVisibility() == android.view.View.VISIBLE);
        pull.getNoticeCommentLayout().performClick();
        app.waitForScreen(ForumNoticeListScreen.class);
        return (ListView) app.view(ViewIds.listView);
    }

    @Test
    public void theAnswerIsListedAndCleared() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            ListView notices = answered(app);
            ForumApp.waitFor(() -> notices.getChildCount() == 1);
            assertEquals("回复了李妈妈:好的，谢谢", ((TextView) notices.getChildAt(0).findViewById(ViewIds.content_tv)).getText().toString());
            app.view(ViewIds.right_btn).performClick();
            ForumApp.popup().findViewById(ViewIds.delete_btn).performClick();
            ForumApp.waitFor(() -> notices.getAdapter().getCount() == 0);
        }
    }

    @Test
    public void theNoticeOpensTheTopicWithItsComments() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            ListView notices = answered(app);
            ForumApp.waitFor(() -> notices.getChildCount() == 1);
            // The notice list is clicked at position 0 with no header offset.
            notices.performItemClick(notices.getChildAt(0), 0, 0);
            app.waitForScreen(ForumTopicDetailScreen.class);
            assertEquals("植树节活动", ((TextView) app.view(ViewIds.content)).getText().toString());
            ListView comments = (ListView) app.view(ViewIds.commentsLv);
            // Two comments: the user's and the second member's answer.
            ForumApp.waitFor(() -> comments.getCount() == 2);
        }
    }
}
