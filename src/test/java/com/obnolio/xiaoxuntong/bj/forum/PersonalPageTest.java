/*
 * Opens personal forum pages three ways: from a topic author's avatar in the class forum, from a
 * contact's detail on the contacts tab, and from the me tab. Most tests have the second member
 * post first, then wait for the page's list to hold that many topics and check its title. The last
 * test sets a new page background through the picker and the clip screen and checks that one file
 * was uploaded.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.beijing.widget.PullToRefreshListView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.screens.ContactDetailFragment;
import com.obnolio.xiaoxuntong.bj.screens.ContactListScreen;
import com.obnolio.xiaoxuntong.bj.screens.ForumPhotoClipScreen;
import com.obnolio.xiaoxuntong.bj.screens.PersonalForumScreen;
import com.obnolio.xiaoxuntong.bj.screens.PersonalSettingScreen;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.standin.ForumUploads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A contact's forum page, and mine from the "me" tab; my page's background; a page from an author's avatar. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest {

    /**
     * Waits only for the screen; its topics are awaited separately with waitForTopics.
     */
    static ListView page(ForumApp app) throws Exception {
        app.waitForScreen(PersonalForumScreen.class);
        return (ListView) app.view(ViewIds.pull_listview);
    }

    /**
     * getCount includes headers and footers: with one header, one footer and 2 topics it must read
     * 4.
     */
    static void waitForTopics(ListView topics, int count) throws Exception {
        ForumApp.waitFor(() -> topics.getCount() == topics.getHeaderViewsCount() + topics.getFooterViewsCount() + count);
    }

    @Test
    public void theAvatarOpensTheAuthorsPageWithTheirTopics() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            app.otherPosts("第一课");
            app.otherPosts("第二课");
            ListView list = app.openForum();
            // Both topics have the same author, so the avatar of row 0 leads to the page that
            // lists both.
            ForumApp.row(list, 0).findViewById(ViewIds.authorIconIv).performClick();
            waitForTopics(page(app), 2);
            assertEquals("王老师", ((TextView) app.view(ViewIds.title)).getText().toString());
        }
    }

    @Test
    public void aTopicLikedButNotCommentedShowsItsLikeOnTheAuthorsPage() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            app.otherPosts("第一课");
            ListView list = app.openForum();
            // The topic is liked but never commented, then its author's page is opened.
            TopicActionsTest.like(list);
            ForumApp.row(list, 0).findViewById(ViewIds.authorIconIv).performClick();
            ListView page = page(app);
            waitForTopics(page, 1);
            // isShown holds only when the view and all its ancestors are visible.
            assertTrue(ForumApp.row(page, 0).findViewById(ViewIds.like_tv).isShown());
        }
    }

    @Test
    public void aContactsPageListsTheirTopics() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            app.otherPosts("秋游通知");
            // The forum list is opened and left with the back key before the contacts tab is used;
            // the wait confirms the main screens are back.
            app.openForumList();
            app.engine.getActivity().onBackPressed();
            ForumApp.waitFor(() -> app.engine.getScreenState() == AppEngine.SCREEN_MAIN);
            app.engine.getActivity().findViewById(ViewIds.tab_contact_btn).performClick();
            app.waitForScreen(ContactListScreen.class);
            ListView contacts = (ListView) app.view(ViewIds.contact_group_list);
            // The contact book fills asynchronously, so the row is searched for until it appears.
            ForumApp.waitFor(() -> row(contacts, "王老师") != null);
            row(contacts, "王老师").findViewById(ViewIds.list_body).performClick();
            app.waitForScreen(ContactDetailFragment.class);
            app.view(ViewIds.homepage_rl).performClick();
            waitForTopics(page(app), 1);
            assertEquals("王老师", ((TextView) app.view(ViewIds.title)).getText().toString());
        }
    }

    /** A row of the contact book, by the name it shows. */
    static View row(ListView list, String name) {
        // Each row is built anew by the adapter with no view to reuse, so rows not laid out are
        // searched too; the view returned is not a child of the list.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView shown = (TextView) row.findViewById(ViewIds.contact_name);
            if (shown != null && name.equals(shown.getText().toString())) {
                return row;
            }
        }
        // A missing adapter or no row showing the name both give null.
        return null;
    }

    @Test
    public void myPageFromTheMeTabTakesANewBackground() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            // Storage permissions are granted before the picker is reached.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            app.engine.getActivity().findViewById(ViewIds.tab_config_btn).performClick();
            app.waitForScreen(PersonalSettingScreen.class);
            app.view(ViewIds.setting_my_page_btn).performClick();
            PullToRefreshListView mine = (PullToRefreshListView) page(app);
            assertEquals("我的主页", ((TextView) app.view(ViewIds.title)).getText().toString());
            // The top bar's right button is visible on this page.
            assertEquals(View.VISIBLE, ((TopBar) app.view(ViewIds.top_bar)).getRightBtn().getVisibility());
            mine.getHeaderBackgroundView().performClick();
            ForumApp.popup().findViewById(ViewIds.photos_btn).performClick();
            // Answers the picker the photos button started with a freshly written PNG.
            app.result(ForumApp.pickedPhoto("me.png"));
            app.waitForScreen(ForumPhotoClipScreen.class);
            app.view(ViewIds.modify_avatar_save).performClick();
            // Waits until saving has returned to the personal page before counting uploads.
            page(app);
            assertEquals(1, ForumUploads.files().size());
        }
    }
}
