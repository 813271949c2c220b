/*
 * Publishes forum topics through the app's screens. compose has the second member post a topic,
 * opens the forum and taps the top bar's right button; addPhoto fills one image slot through the
 * popup, a picker result and the photo-save screen; send types the text and taps the top bar's
 * right text. After sending, tests wait for a frame of command 0x4119 on the second member's link,
 * then check the topic list. Other tests remove a photo while browsing, attach a recorded video,
 * and post to chosen forums from the float shortcut, once after a refusal.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.screens.ForumImageBrowseScreen;
import com.obnolio.xiaoxuntong.bj.screens.ForumPhotoSaveScreen;
import com.obnolio.xiaoxuntong.bj.screens.ForumPublishTopicScreen;
import com.obnolio.xiaoxuntong.bj.screens.ForumSendTopicScreen;
import com.obnolio.xiaoxuntong.bj.screens.SelectForumScreen;
import com.obnolio.xiaoxuntong.bj.screens.VideoRecorderScreen;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.SchoolData;

/** A topic with text and two photos, one with a recorded video; one topic to two forums from the float shortcut. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /** Adds a picked photo through the photo slot, the picker and the photo screen. */
    static void addPhoto(ForumApp app, int slot, String name) throws Exception {
        // Granted on every call, before the slot popup is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView slots = (GridView) app.view(ViewIds.uploadImagesGv);
        // The grid shows one slot more than the photos added; the last one adds. Slot 0 waits for
        // 1 child, and after one photo slot 1 waits for 2.
        ForumApp.waitFor(() -> slots.getChildCount() == slot + 1);
        slots.getChildAt(slot).findViewById(ViewIds.thumbnailIv).performClick();
        ForumApp.popup().findViewById(ViewIds.photos_btn).performClick();
        app.result(ForumApp.pickedPhoto(name));
        app.waitForScreen(ForumPhotoSaveScreen.class);
        app.view(ViewIds.save_btn).performClick();
        // Saving returns to the publish screen, where the next slot appears.
        app.waitForScreen(ForumPublishTopicScreen.class);
    }

    /** The publish screen, from the topic list's top-bar button. */
    static void compose(ForumApp app) throws Exception {
        app.otherLogsIn("13800000001", "Teach2024ok");
        app.otherPosts("欢迎");
        app.openForum();
        ((TopBar) app.view(ViewIds.top_bar)).getRightBtn().performClick();
        app.waitForScreen(ForumPublishTopicScreen.class);
    }

    static void send(ForumApp app, String text) throws Exception {
        ((TextView) app.view(ViewIds.content_ed)).setText(text);
        ((TopBar) app.view(ViewIds.top_bar)).getRightTextView().performClick();
    }

    @Test
    public void aTopicWithTextAndTwoPhotosReachesTheForum() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            compose(app);
            addPhoto(app, 0, "draw.png");
            addPhoto(app, 1, "clay.png");
            send(app, "孩子的画");
            // The second member's link gets a frame of this command once the topic is sent; the
            // list is checked only after it.
            app.otherReply(0x4119);
            ListView list = app.topics();
            // Row 0's image grid holds both photos.
            ForumApp.waitFor(() -> ((GridView) ForumApp.row(list, 0).findViewById(ViewIds.imagesGv)).getCount() == 2);
        }
    }

    @Test
    public void theSecondOfTwoPhotosIsRemovedWhileBrowsingThem() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            compose(app);
            addPhoto(app, 0, "draw.png");
            addPhoto(app, 1, "clay.png");
            GridView slots = (GridView) app.view(ViewIds.uploadImagesGv);
            // Two photos plus the adding slot make three children; child 1 is the second photo.
            ForumApp.waitFor(() -> slots.getChildCount() == 3);
            slots.getChildAt(1).findViewById(ViewIds.thumbnailIv).performClick();
            app.waitForScreen(ForumImageBrowseScreen.class);
            ((TopBar) app.view(ViewIds.top_bar)).getRightBtn().performClick();
            // After removal one photo is left, and the title reads it as 1 of 1.
            assertEquals(1, ImageBatch.getInstance().countUploaded());
            assertEquals("1 / 1", ((TopBar) app.view(ViewIds.top_bar)).getTilte().getText().toString());
        }
    }

    @Test
    public void aRecordedVideoIsUploadedAndPublished() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            compose(app);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MPermissionUtil.PermissionRequest.VIDEO_RECORD.getPermissions());
            GridView slots = (GridView) app.view(ViewIds.uploadImagesGv);
            ForumApp.waitFor(() -> slots.getChildCount() == 1);
            slots.getChildAt(0).findViewById(ViewIds.thumbnailIv).performClick();
            ForumApp.popup().findViewById(ViewIds.video_btn).performClick();
            app.waitForScreen(VideoRecorderScreen.class);
            // the recording is the device's: what the recorder leaves when it hands on to its preview
            File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
            Files.write(video.toPath(), new byte[2048]);
            // Every media source reports a duration of 8000 ms and no preparation delay.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
            VideoState.getInstance().setVideoPath(video.getPath());
            VideoState.getInstance().setPreviewImagePath(ForumApp.pickedPhoto("v.png").getData().getPath());
            // The engine is switched straight to screen 141 once the video and preview paths are
            // in place.
            app.engine.showScreen(141);
            app.view(ViewIds.user_video).performClick();
            // not on wifi: the upload's size is confirmed
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            app.waitForScreen(ForumPublishTopicScreen.class);
            send(app, "升旗");
            app.otherReply(0x4119);
            ListView list = app.topics();
            // Row 0 shows its video area once the topic with the video has loaded.
            ForumApp.waitFor(() -> ForumApp.row(list, 0).findViewById(ViewIds.video_rellay).getVisibility() == View.VISIBLE);
        }
    }

    /** Opens the float shortcut and chooses the first count of the teacher's two forums. */
    static void chooseForumsFromTheShortcut(ForumApp app, int count) throws Exception {
        app.engine.getActivity().findViewById(ViewIds.flost_screen).performClick();
        app.waitForScreen(ForumSendTopicScreen.class);
        // The teacher's two forums are loaded although the forum list was never opened, so they
        // are awaited in ForumDao.
        ForumApp.waitFor(() -> ForumDao.getInstance().getForums().size() == 2);
        app.view(ViewIds.select_forum).performClick();
        app.waitForScreen(SelectForumScreen.class);
        // The same view id is the chooser button on the send screen and the forum list on the
        // chooser screen.
        ListView forums = (ListView) app.view(ViewIds.select_forum);
        ForumApp.waitFor(() -> forums.getChildCount() == 2);
        // The first count rows are clicked: 1 chooses only the first forum, 2 both.
        for (int i = 0; i < count; i++) {
            forums.performItemClick(forums.getChildAt(i), i, i);
        }
        ((TopBar) app.view(ViewIds.top_bar)).getRightTextView().performClick();
        app.waitForScreen(ForumSendTopicScreen.class);
    }

    @Test
    public void theFloatShortcutPublishesToTheChosenForums() throws Exception {
        // a teacher of two classes, before the forum list was ever opened
        try (ForumApp app = new ForumApp("13800000006")) {
            chooseForumsFromTheShortcut(app, 2);
            // The chosen forums' names are shown joined with a comma and a space.
            assertEquals("二年级(1)班, 二年级(2)班", ((TextView) app.view(ViewIds.selected_forum_name)).getText().toString());
            send(app, "家长志愿者招募");
            // A successful send leaves the shortcut and returns to the main screens.
            ForumApp.waitFor(() -> app.engine.getScreenState() == com.obnolio.xiaoxuntong.drawable.AppEngine.SCREEN_MAIN);
            app.openForumList();
            // Both forums, as reloaded by the forum list, must have the new text as their last
            // content.
            ForumApp.waitFor(() -> ForumDao.getInstance().getForums().stream()
                    .filter(forum -> "家长志愿者招募".equals(forum.getLastContent())).count() == 2);
        }
    }

    @Test
    public void aPostRefusedOnceThenSentClosesTheShortcut() throws Exception {
        try (ForumApp app = new ForumApp("13800000006")) {
            chooseForumsFromTheShortcut(app, 1);
            // the server refuses the first post: the teacher is, for that while, in no class
            SchoolData.Account teacher = app.server.data.accountByPhone("13800000006");
            // The original list is kept to be put back once the first send has failed.
            List<SchoolData.Teaching> classes = teacher.teaching;
            teacher.teaching = new ArrayList<>();
            send(app, "家长志愿者招募");
            ForumApp.waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
            // With the classes restored, the same text is sent again and succeeds.
            teacher.teaching = classes;
            send(app, "家长志愿者招募");
            ForumApp.waitFor(() -> app.engine.getScreenState() == com.obnolio.xiaoxuntong.drawable.AppEngine.SCREEN_MAIN);
        }
    }
}
