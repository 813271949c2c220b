/*
 * Checks the forum list and one forum's topic list through the UI: the class forum row and its
 * unread mark, topics paged ten at a time through a "more" footer, a refresh that brings in a new
 * topic, and the manager setting a header picture cropped from a chosen photo. Like the other
 * forum tests, each one runs a ForumApp as one account while the other account logs in and posts.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.beijing.widget.PullToRefreshListView;
import com.obnolio.xiaoxuntong.bj.screens.ForumBgClipScreen;
import com.obnolio.xiaoxuntong.bj.screens.ForumTopicListScreen;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.standin.ForumUploads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** My class forums with their unread mark, a forum's topics, its header picture. */
@RunWith(RobolectricTestRunner.class)
public class TopicListTest {

    static ListAdapter topics(ListView list) {
        // The ListView wraps the topic adapter in a HeaderViewListAdapter for its header and
        // footer rows. Unwrapping it gives counts and items that leave those rows out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void myClassForumIsMarkedWhenTheTeacherPosts() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            ViewGroup rows = app.openForumList();
            assertEquals(1, rows.getChildCount());
            assertEquals("一年级(1)班", ((TextView) rows.getChildAt(0).findViewById(ViewIds.forum_name_tv)).getText().toString());
            View mark = rows.getChildAt(0).findViewById(ViewIds.unReadTopic_iv);
            // The mark starts hidden while nothing is unread. It must turn visible after the other
            // account posts, without the list being reopened.
            assertEquals(View.GONE, mark.getVisibility());
            app.otherPosts("周五春游");
            ForumApp.waitFor(() -> rows.getChildAt(0).findViewById(ViewIds.unReadTopic_iv).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void topicsComeTenAtATimeAndAPullBringsTheNewOne() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            for (int i = 1; i <= 12; i++) {
                app.otherPosts("作业" + i);
            }
            ListView list = app.openForum();
            // Twelve topics exist but the first page holds ten. topics(list) can be null before
            // the adapter is set, hence the null check.
            ForumApp.waitFor(() -> topics(list) != null && topics(list).getCount() == 10);
            ((View) list.findViewById(ViewIds.listview_foot_more).getParent()).performClick();
            ForumApp.waitFor(() -> topics(list).getCount() == 12);
            app.otherPosts("明天降温");
            ((ForumTopicListScreen) app.current()).onRefresh();
            ForumApp.waitFor(() -> "明天降温".equals(((ForumTopic) topics(list).getItem(0)).getContent()));
            assertEquals(10, topics(list).getCount());
        }
    }

    @Test
    public void theManagerCropsAPhotoIntoTheHeader() throws Exception {
        try (ForumApp app = new ForumApp("13800000001")) {
            app.otherLogsIn("13800000002", "Parent2024ok");
            app.otherPosts("欢迎");
            ((PullToRefreshListView) app.openForum()).getHeaderBackgroundView().performClick();
            ForumApp.popup().findViewById(ViewIds.photos_btn).performClick();
            app.result(ForumApp.pickedPhoto("class.png"));
            app.waitForScreen(ForumBgClipScreen.class);
            app.view(ViewIds.modify_avatar_save).performClick();
            app.waitForScreen(ForumTopicListScreen.class);
            // Saving the crop must send exactly one upload and store forum 11's header as a
            // non-empty local file.
            assertEquals(1, ForumUploads.files().size());
            assertEquals(true, new File(ForumDao.getInstance().getBackgroundLocalPath(11)).length() > 0);
        }
    }
}
