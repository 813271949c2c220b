package com.obnolio.xiaoxuntong.bj.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.obnolio.xiaoxuntong.bj.screens.ForumBgClipScreen;
import com.obnolio.xiaoxuntong.bj.screens.ForumTopicListScreen;
import com.obnolio.xiaoxuntong.beijing.widget.PullToRefreshListView;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.standin.ForumUploads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J12: the class forum's header picture, which only its manager changes. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Test
    public void theManagerCropsAPhotoIntoTheForumsHeader() throws Exception {
        try (ForumApp app = new ForumApp("13800000001", "teacher1")) {
            app.otherLogsIn("13800000002", "parent1");
            app.otherPosts("欢迎");
            ListView list = app.openForum();
            ((PullToRefreshListView) list).getHeaderBackgroundView().performClick();
            ForumApp.popup().findViewById(ViewIds.photos_btn).performClick();
            app.result(ForumApp.pickedPhoto("class.png"));
            ForumApp.waitFor(() -> app.engine.getCurrentScreen() instanceof ForumBgClipScreen);
            app.current().getView().findViewById(ViewIds.modify_avatar_save).performClick();
            ForumApp.waitFor(() -> app.engine.getCurrentScreen() instanceof ForumTopicListScreen);
            assertEquals(1, ForumUploads.files().size());
            String kept = ForumDao.getInstance().getBackgroundLocalPath(11);
            assertTrue(kept != null && new File(kept).length() > 0);
        }
    }

    @Test
    public void aMemberIsToldOnlyTheManagerMayChangeIt() throws Exception {
        try (ForumApp app = new ForumApp("13800000002", "parent1")) {
            app.otherLogsIn("13800000001", "teacher1");
            app.otherPosts("欢迎");
            ListView list = app.openForum();
            ((PullToRefreshListView) list).getHeaderBackgroundView().performClick();
            assertEquals(RuntimeEnvironment.getApplication().getString(StringIds.forum_change_bg_tip),
                    ShadowToast.getTextOfLatestToast());
        }
    }
}
