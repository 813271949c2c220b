/*
 * Checks how a topic's content opens from the forum list. A posted photo opens in a full-screen
 * viewer that can save it, and a video is fetched into the user's video folder. A shared link
 * opens as a web page, and long text is cut in the list but shown whole on its own screen. Each
 * test has the first account log in and send a PostTopicRequest built with ForumApp.topic, filling
 * the type and media fields as needed. The app, running as the second account, then opens the
 * forum and taps into the first row. Loading and file writes finish later, so results are polled
 * with ForumApp.waitFor.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.microschool.protocol.PostTopicRequest;
import com.obnolio.xiaoxuntong.bj.screens.ForumBrowseImageScreen;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.screens.ForumFullTextScreen;
import com.obnolio.xiaoxuntong.bj.screens.WebViewDetailScreen;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** A topic's photos full screen, its shared page, its long text. */
@RunWith(RobolectricTestRunner.class)
public class TopicContentTest {

    @Test
    public void aPhotoOpensFullScreenAndIsSavedToTheCameraFolder() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            // A real one-colour 64x48 bitmap is PNG-encoded so the app receives genuine image
            // bytes to decode.
            Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            photo.eraseColor(0xFF3366CC);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, png);
            PostTopicRequest post = ForumApp.topic("手工作品");
            // imageSuffixs and image are parallel arrays with one suffix per image byte array;
            // here there is a single PNG.
            post.imageSuffixs = new String[]{"png"};
            post.image = new byte[][]{png.toByteArray()};
            app.otherSends(post);
            ListView list = app.openForum();
            GridView images = (GridView) ForumApp.row(list, 0).findViewById(ViewIds.imagesGv);
            // The grid fills in as the image loads; one child means the single photo is there.
            ForumApp.waitFor(() -> images.getChildCount() == 1);
            images.performItemClick(images.getChildAt(0), 0, 0);
            app.waitForScreen(ForumBrowseImageScreen.class);
            View page = app.view(ViewIds.image_iv);
            // Waits until the full-screen ImageView is visible and has a drawable, so the long
            // press acts on a loaded picture.
            ForumApp.waitFor(() -> page.getVisibility() == View.VISIBLE && ((android.widget.ImageView) page).getDrawable() != null);
            page.performLongClick();
            ForumApp.popup().findViewById(ViewIds.save_btn).performClick();
            // The saved picture is expected under dcim/Camera in external storage. Exactly one
            // file must appear, and it must have a .jpg name even though the upload was PNG.
            File camera = new File(Environment.getExternalStorageDirectory(), "dcim/Camera");
            ForumApp.waitFor(() -> camera.list() != null && camera.list().length == 1);
            assertTrue(camera.list()[0].endsWith(".jpg"));
        }
    }

    @Test
    public void aVideoIsFetchedAndPlayed() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            PostTopicRequest post = ForumApp.topic("升旗仪式");
            post.type = 4;
            // The video URL comes from ForumUploads.publish for 4096 zero bytes with an mp4
            // suffix. The final wait checks that all 4096 bytes land in the video folder.
            post.videoURL = com.obnolio.xiaoxuntong.standin.ForumUploads.publish(new byte[4096], "mp4");
            post.videoImageURL = "";
            post.videoLength = 12;
            // ShadowMediaPlayer looks up media info for each data source. This provider answers
            // every source with a 12000 ms duration, matching videoLength 12 seconds, and no
            // preparation delay.
            org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                    source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(12000, 0));

            app.otherSends(post);
            ListView list = app.openForum();
            ForumApp.row(list, 0).findViewById(ViewIds.video_rellay).performClick();
            app.waitForScreen(com.obnolio.xiaoxuntong.bj.screens.VideoPlayerScreen.class);
            // The wait passes only when one file of the full 4096 bytes is present, so a partly
            // written download does not count.
            File videos = new File(com.obnolio.xiaoxuntong.bj.contact.UserFileCache.getInstance().getVideoDir());
            ForumApp.waitFor(() -> videos.list() != null && videos.list().length == 1 && videos.listFiles()[0].length() == 4096);
        }
    }

    @Test
    public void aSharedLinkOpensAsAWebPage() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            // For this post type the content is a JSON string with title, url and comment. The row
            // must show the title in share_title_tv, and the detail screen must show it in its top
            // bar.
            PostTopicRequest post = ForumApp.topic("{\"title\":\"防溺水安全教育\",\"url\":\"http://127.0.0.1/safety.html\",\"comment\":\"请家长阅读\"}");
            post.type = 3;
            app.otherSends(post);
            ListView list = app.openForum();
            View share = ForumApp.row(list, 0).findViewById(ViewIds.share_ll);
            assertEquals("防溺水安全教育", ((TextView) share.findViewById(ViewIds.share_title_tv)).getText().toString());
            share.performClick();
            app.waitForScreen(WebViewDetailScreen.class);
            assertEquals("防溺水安全教育", ((TopBar) app.view(ViewIds.top_bar)).getTilte().getText().toString());
            String loaded = shadowOf(ForumApp.web(app.current().getView())).getLastLoadedUrl();
            // startsWith leaves room for anything the app appends after the path.
            // app.http.baseUrl() gives the scheme, host and port the test's HTTP server answers
            // on.
            assertTrue(loaded, loaded.startsWith(app.http.baseUrl() + "/safety.html"));
        }
    }

    @Test
    public void aLongTextIsCutAndReadInFull() throws Exception {
        try (ForumApp app = new ForumApp("13800000002")) {
            app.otherLogsIn("13800000001", "Teach2024ok");
            StringBuilder text = new StringBuilder();
            // Twenty lines, each ending in a newline, make a text far longer than two lines.
            for (int i = 1; i <= 20; i++) {
                text.append("第").append(i).append("条班规\n");
            }
            app.otherPosts(text.toString());
            ListView list = app.openForum();
            TextView content = (TextView) ForumApp.row(list, 0).findViewById(ViewIds.content);
            // The list row limits the content to two lines. Tapping it opens ForumFullTextScreen,
            // whose content must equal the whole text, newlines included.
            assertEquals(2, content.getMaxLines());
            content.performClick();
            app.waitForScreen(ForumFullTextScreen.class);
            assertEquals(text.toString(), ((TextView) app.view(ViewIds.content)).getText().toString());
        }
    }
}
