package com.obnolio.xiaoxuntong.bj.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.beijing.widget.PullToRefreshListView;
import com.obnolio.xiaoxuntong.bj.screens.ForumPhotoClipScreen;
import com.obnolio.xiaoxuntong.bj.screens.PersonalForumScreen;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.standin.ForumUploads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17, J19: someone's forum page opened from their avatar or name; J18: my page's background. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest {

    static ListView page(ForumApp app) throws Exception {
        app.waitForScreen(PersonalForumScreen.class);
        return (ListView) app.view(ViewIds.pull_listview);
    }

    @Test
    public void theAvatarOpensTheAuthorsPageWithTheirTopics() throws Exception {
        try (ForumApp app = new ForumApp("13800000002", "Parent2024ok")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            app.otherPosts("第一课");
            app.otherPosts("第二课");
            ListView list = app.openForum();
            ForumApp.row(list, 0).findViewById(ViewIds.authorIconIv).performClick();
            ListView topics = page(app);
            ForumApp.waitFor(() -> topics.getCount() == topics.getHeaderViewsCount() + topics.getFooterViewsCount() + 2);
            assertEquals("王老师", ((TextView) app.view(ViewIds.title)).getText().toString());
        }
    }

    @Test
    public void myNameAmongTheLikersOpensMyPageWhoseBackgroundIChange() throws Exception {
        try (ForumApp app = new ForumApp("13800000002", "Parent2024ok")) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            app.otherLogsIn("13800000001", "Teach2024ok");
            app.otherPosts("合唱比赛");
            ListView list = app.openForum();
            ForumApp.row(list, 0).findViewById(ViewIds.comment_iv).performClick();
            ForumApp.popup().findViewById(ViewIds.pop_menu_item_send_like_rl).performClick();
            ForumApp.waitFor(() -> ((TextView) ForumApp.row(list, 0).findViewById(ViewIds.like_tv)).getText().length() > 0);
            TextView likers = (TextView) ForumApp.row(list, 0).findViewById(ViewIds.like_tv);
            ((Spanned) likers.getText()).getSpans(0, 3, ClickableSpan.class)[0].onClick(likers);
            PullToRefreshListView mine = (PullToRefreshListView) page(app);
            mine.getHeaderBackgroundView().performClick();
            ForumApp.popup().findViewById(ViewIds.photos_btn).performClick();
            app.result(ForumApp.pickedPhoto("me.png"));
            app.waitForScreen(ForumPhotoClipScreen.class);
            app.view(ViewIds.modify_avatar_save).performClick();
            page(app);
            assertEquals(1, ForumUploads.files().size());
        }
    }
}
