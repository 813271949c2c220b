package com.obnolio.xiaoxuntong.bj.forum;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obnolio.microschool.protocol.PostTopicRequest;
import com.obnolio.xiaoxuntong.bj.screens.ForumTopicListScreen;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2: one forum's topics, ten at a time, more on demand, new ones on a pull. */
@RunWith(RobolectricTestRunner.class)
public class TopicListTest {

    static int shown(ListView list) {
        android.widget.ListAdapter topics = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return topics == null ? -1 : topics.getCount();

    }

    @Test
    public void topicsPageByTenAndAPullBringsTheNewOne() throws Exception {
        try (ForumApp app = new ForumApp("13800000002", "parent1")) {
            app.otherLogsIn("13800000001", "teacher1");
            for (int i = 1; i <= 12; i++) {
                PostTopicRequest post = new PostTopicRequest();
                post.command = 0x4105;
                post.forumId = 11;
                post.text = "作业" + i;
                app.otherSends(post);
            }
            ViewGroup rows = (ViewGroup) app.show(AppEngine.SCREEN_FORUM_LIST).getView().findViewById(ViewIds.forumList_ll);
            ForumApp.waitFor(() -> rows.getChildCount() == 1);
            rows.getChildAt(0).findViewById(ViewIds.forum_item_rl).performClick();
            ForumApp.waitFor(() -> app.engine.getCurrentScreen() instanceof ForumTopicListScreen);
            ListView list = (ListView) app.current().getView().findViewById(ViewIds.pull_listview);
            ForumApp.waitFor(() -> list.getAdapter() != null && shown(list) == 10);

            ((View) list.findViewById(ViewIds.listview_foot_more).getParent()).performClick();
            ForumApp.waitFor(() -> shown(list) == 12);

            PostTopicRequest post = new PostTopicRequest();
            post.command = 0x4105;
            post.forumId = 11;
            post.text = "明天降温";
            app.otherSends(post);
            ((ForumTopicListScreen) app.current()).onRefresh();
            ForumApp.waitFor(() -> "明天降温".equals(((ForumTopic) ((HeaderViewListAdapter) list.getAdapter())
                    .getWrappedAdapter().getItem(0)).getContent()));
            assertEquals(10, shown(list));

        }
    }
}
