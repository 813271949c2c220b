package com.obnolio.xiaoxuntong.bj.forum;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.screens.ForumPhotoSaveScreen;
import com.obnolio.xiaoxuntong.bj.screens.ForumPublishTopicScreen;
import com.obnolio.xiaoxuntong.bj.screens.ForumSendTopicScreen;
import com.obnolio.xiaoxuntong.bj.screens.SelectForumScreen;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J13: a topic with text and a photo; J14: one topic to the chosen forums from the float shortcut. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /** Adds a picked photo through the photo slot, the picker and the photo screen. */
    static void addPhoto(ForumApp app) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView slots = (GridView) app.view(ViewIds.uploadImagesGv);
        ForumApp.waitFor(() -> slots.getChildCount() == 1);
        slots.getChildAt(0).findViewById(ViewIds.thumbnailIv).performClick();
        ForumApp.popup().findViewById(ViewIds.photos_btn).performClick();
        app.result(ForumApp.pickedPhoto("draw.png"));
        app.waitForScreen(ForumPhotoSaveScreen.class);
        app.view(ViewIds.save_btn).performClick();
    }

    @Test
    public void aTopicWithTextAndAPhotoReachesTheForum() throws Exception {
        try (ForumApp app = new ForumApp("13800000002", "Parent2024ok")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            app.otherPosts("欢迎");
            app.openForum();
            ((TopBar) app.view(ViewIds.top_bar)).getRightBtn().performClick();
            app.waitForScreen(ForumPublishTopicScreen.class);
            addPhoto(app);
            app.waitForScreen(ForumPublishTopicScreen.class);
            View publish = app.current().getView();
            ((TextView) publish.findViewById(ViewIds.content_ed)).setText("孩子的画");
            ((TopBar) publish.findViewById(ViewIds.top_bar)).getRightTextView().performClick();
            app.otherReply(0x4119);
            ListView list = app.openForum();
            ForumApp.waitFor(() -> ((GridView) ForumApp.row(list, 0).findViewById(ViewIds.imagesGv)).getCount() == 1);
        }
    }

    @Test
    public void aRecordedVideoIsUploadedAndPublished() throws Exception {
        try (ForumApp app = new ForumApp("13800000002", "Parent2024ok")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            app.otherPosts("欢迎");
            app.openForum();
            ((TopBar) app.view(ViewIds.top_bar)).getRightBtn().performClick();
            app.waitForScreen(ForumPublishTopicScreen.class);
            java.io.File video = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
            java.nio.file.Files.write(video.toPath(), new byte[2048]);
            org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                    source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(8000, 0));
            // what the video button and the recorder (140) leave for the preview (141)
            com.obnolio.xiaoxuntong.bj.forum.VideoState.getInstance().setLastScreen(68);
            com.obnolio.xiaoxuntong.bj.forum.VideoState.getInstance().setVideoPath(video.getPath());

            com.obnolio.xiaoxuntong.bj.forum.VideoState.getInstance().setPreviewImagePath(
                    ForumApp.pickedPhoto("v.png").getData().getPath());
            app.show(141);
            app.view(ViewIds.user_video).performClick();
            android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            }
            app.waitForScreen(ForumPublishTopicScreen.class);
            ((TextView) app.view(ViewIds.content_ed)).setText("升旗");
            ((TopBar) app.view(ViewIds.top_bar)).getRightTextView().performClick();
            app.otherReply(0x4119);
            ListView list = app.openForum();
            ForumApp.waitFor(() -> ForumApp.row(list, 0).findViewById(ViewIds.video_rellay).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void theFloatShortcutPublishesToTheChosenForums() throws Exception {

        try (ForumApp app = new ForumApp("13800000002", "Parent2024ok")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            app.show(AppEngine.SCREEN_FORUM_LIST);
            app.engine.getActivity().findViewById(ViewIds.flost_screen).performClick();
            app.waitForScreen(ForumSendTopicScreen.class);
            app.view(ViewIds.select_forum).performClick();
            app.waitForScreen(SelectForumScreen.class);
            ListView forums = (ListView) app.view(ViewIds.select_forum);
            ForumApp.waitFor(() -> forums.getChildCount() == 1);
            forums.performItemClick(forums.getChildAt(0), 0, 0);
            ((TopBar) app.view(ViewIds.top_bar)).getRightTextView().performClick();
            app.waitForScreen(ForumSendTopicScreen.class);
            View send = app.current().getView();
            ((TextView) send.findViewById(ViewIds.content_ed)).setText("家长志愿者招募");
            ((TopBar) send.findViewById(ViewIds.top_bar)).getRightTextView().performClick();
            app.otherReply(0x4119);
        }
    }
}
