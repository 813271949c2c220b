package com.obnolio.xiaoxuntong.bj.forum;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnolio.microschool.protocol.PostTopicRequest;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the class forums I belong to, with the mark of a topic I have not read. */
@RunWith(RobolectricTestRunner.class)
public class ForumListTest {

    @Test
    public void myClassForumShowsTheTopicTheTeacherJustPosted() throws Exception {
        try (ForumApp app = new ForumApp("13800000002", "parent1")) {
            app.otherLogsIn("13800000001", "teacher1");
            View screen = app.show(AppEngine.SCREEN_FORUM_LIST).getView();
            ViewGroup rows = (ViewGroup) screen.findViewById(ViewIds.forumList_ll);
            ForumApp.waitFor(() -> rows.getChildCount() == 1);
            View row = rows.getChildAt(0);
            assertEquals("一年级(1)班", ((TextView) row.findViewById(ViewIds.forum_name_tv)).getText().toString());
            assertEquals(View.GONE, row.findViewById(ViewIds.unReadTopic_iv).getVisibility());

            PostTopicRequest post = new PostTopicRequest();
            post.command = 0x4105;
            post.forumId = 11;
            post.text = "周五春游，请准备午餐";
            app.otherSends(post);
            ForumApp.waitFor(() -> rows.getChildAt(0).findViewById(ViewIds.unReadTopic_iv).getVisibility() == View.VISIBLE);
        }
    }
}
