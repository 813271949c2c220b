/*
 * Runs a favorited message end to end against the stub school server and the app's screens. Each
 * test calls openFavorite, which posts one message, logs the teacher in, goes from the folder list
 * into the message's folder and opens the message on a ContactScreen; the test then copies, shows,
 * plays, deletes or moves it. openFavorite also stores the teacher's server folders in kept and
 * other, which the delete and move tests read afterwards to see what the server holds. Every step
 * waits with waitFor on the screen type and its view, because the next screen or server reply
 * comes later than the click that starts it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.AppTestBase;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.standin.ForumUploads;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;

import stubs.server.SchoolData;

/**
 * A favorited message opened from its folder: a text copied, a picture shown full size and saved,
 * a voice played; a message deleted from the folder or moved to another one.
 */
public class FavoriteDetailTest extends AppTestBase {
    /**
     * The teacher's server folders, set by each openFavorite call. kept holds the opened message.
     * other is an empty folder with id 505, which the move test uses as its target.
     */
    private SchoolData.Folder kept, other;

    @Test
    public void textIsCopiedOnALongPress() throws Exception {
        ContactScreen detail = openFavorite(1, "明天交作业本。".getBytes("UTF-8"));
        // The top bar title is checked against the parent's display name, which confirms that the
        // opened message is the one posted from PARENT.
        assertEquals("李妈妈", ((TopBar) detail.getView().findViewById(ViewIds.top_bar)).getTilte().getText().toString());
        // A long press on the row's content opens a menu dialog. The test relies on item 0 being
        // the entry that puts the text on the clipboard checked below.
        row(detail).findViewById(ViewIds.message_content).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("明天交作业本。", clipboard.getText().toString());
    }

    @Test
    public void pictureIsShownFullSizeAndSavedToTheCameraFolder() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 16x16 bitmap compressed to PNG gives real image bytes, so the picture can be decoded
        // when it is shown full size.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Two separate uploads give two addresses. The content joins them with '#', preview first.
        // Only the second address decides the saved file's name.
        String preview = ForumUploads.publish(png.toByteArray(), "png"), picture = ForumUploads.publish(png.toByteArray(), "png");
        ContactScreen detail = openFavorite(2, (preview + "#" + picture).getBytes("UTF-8"));
        // Tapping row 0 opens the picture. The photo view becomes visible only after the picture
        // has loaded, so the test waits for it.
        detail.listView.performItemClick(null, 0, 0);
        waitFor(() -> detail.photoView.getVisibility() == View.VISIBLE);
        File camera = new File(Environment.getExternalStorageDirectory(), "dcim/Camera");
        // Stats are registered for the camera folder so that any free-space query on it reports
        // room for the picture before saving.
        ShadowStatFs.registerStats(camera, 100000, 100000, 100000);
        detail.photoView.performLongClick();
        detail.popupWindow.getContentView().findViewById(ViewIds.save_btn).performClick();
        // The expected file name is the last path segment of the picture address with .png turned
        // into .jpg. For example, an address ending in "/ab.png" gives "ab.jpg".
        String name = picture.substring(picture.lastIndexOf('/') + 1).replace(".png", ".jpg");
        assertTrue(new File(camera, name).length() > 0);
    }

    @Test
    public void voiceIsPlayedAndStoppedOnATap() throws Exception {
        String voice = ForumUploads.publish(new byte[] {'#', '!', 'A', 'M', 'R', '\n'}, "amr");
        ContactScreen detail = openFavorite(4, voice.getBytes("UTF-8"));
        // The selected message's sender field is read as the local path of the downloaded voice
        // file. The test waits until that file exists before registering it with the media player
        // shadow.
        String file = FavoriteManager.getInstance().getSelectedMessage().getSender();
        waitFor(() -> new File(file).exists());
        // ShadowMediaPlayer needs media info for this data source, here 3000 ms long with no
        // preparation delay, before it can play the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The first tap starts playback and records the message id in playingMsgId. The second tap
        // on the same row stops playback and resets playingMsgId to -1.
        detail.listView.performItemClick(null, 0, 0);
        assertEquals(FavoriteManager.getInstance().getSelectedMessage().getMessageId(), detail.playingMsgId);
        detail.listView.performItemClick(null, 0, 0);
        assertEquals(-1, detail.playingMsgId);
    }

    @Test
    public void aFlowerFromSomeoneNoLongerInTheBookIsShown() throws Exception {
        ContactScreen detail = openFavorite(8, "1".getBytes("UTF-8"));
        // The selected message's topic id is the sender's user id here. The next two lines remove
        // that user from both the strangers and the others lists of the contact cache, so the row
        // must be built with no contact entry for the sender.
        long sender = detail.messageManager.getSelectedMessage().getTopicId();
        ContactCache.getInstance().getStrangers().removeIf(c -> c.getUserId() == sender);
        ContactCache.getInstance().getOthers().removeIf(c -> c.getUserId() == sender);
        TextView text = (TextView) row(detail).findViewById(ViewIds.message_content);
        // Even with no contact for the sender, the row shows the get_flower text formatted with
        // the logged-in user's name.
        assertEquals(detail.getString(R.string.get_flower, UserFileCache.getInstance().getUserSession().getUserName()),
                text.getText().toString());
    }

    @Test
    public void deletingTakesTheMessageOutOfTheFolderAtTheServer() throws Exception {
        openFavorite(1, "明天交作业本。".getBytes("UTF-8"));
        // Delete asks for confirmation, and the positive button confirms it.
        click(ViewIds.favorite_msg_del_btn);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete is done once the server's kept folder is empty and the app is back on the
        // folder's message list. That list's folder then counts 0 messages.
        waitFor(() -> kept.messages.isEmpty() && screen() instanceof FavoriteListScreen);
        assertEquals(0, FavoriteManager.getInstance().getSelectedFavorite().getMessageCount());
    }

    @Test
    public void movingPutsTheMessageInTheChosenFolder() throws Exception {
        long id = openFavorite(1, "明天交作业本。".getBytes("UTF-8")).messageManager.getSelectedMessage().getMessageId();
        // The sort button opens the folder chooser, a CardScreen, where the target folder is
        // tapped by its position in the app.
        click(ViewIds.favorite_msg_sort_btn);
        waitFor(() -> screen() instanceof CardScreen && screen().getView() != null);
        ((CardScreen) screen()).listView.performItemClick(null, indexOf(other), 0);
        // Choosing the folder brings up a dialog. Here the negative button is pressed, and the
        // move is still expected to reach the server.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The move counts as done when other holds exactly this one message id and kept is empty.
        waitFor(() -> other.messages.equals(Collections.singletonList(id)) && kept.messages.isEmpty());
    }

    /**
     * A message of the given content type from the parent to the teacher, kept in the teacher's
     * folder (a second, empty folder beside it); the teacher logs in, opens the folders from the "me"
     * page, fetches their messages and opens the message from its folder.
     */
    private ContactScreen openFavorite(int contentType, byte[] content) throws Exception {
        SchoolData.Message m = new SchoolData.Message();
        // The message is posted at the stub server from PARENT to TEACHER with the given content
        // type and bytes.
        m.from = server.data.accountByPhone(PARENT).id;
        m.to = server.data.accountByPhone(TEACHER).id;
        m.contentType = contentType;
        m.content = content;
        m.length = 3;
        server.data.post(m);
        SchoolData.Account teacher = server.data.accountByPhone(TEACHER);
        // The teacher's first server folder receives the message id. The new folder 505 is
        // appended after it, so the app will list two folders.
        kept = teacher.favorites.get(0);
        kept.messages.add(m.id);
        other = new SchoolData.Folder();
        other.id = 505;
        other.name = "作业";
        teacher.favorites.add(other);
        type(ViewIds.phone_number_edit_text, TEACHER);
        // The login uses the SMS code that the stub server issues for TEACHER.
        type(ViewIds.verify_code_edit_text, server.sendSmsCode(TEACHER));
        click(ViewIds.login_select);
        click(ViewIds.login_btn);
        waitFor(() -> screen() instanceof TopicListScreen && screen().getView() != null);
        // The kept row is found by its id because the app's folder order is not assumed to match
        // the server's order.
        favoriteFolders(true).listView.performItemClick(null, indexOf(kept), 0);
        waitFor(() -> screen() instanceof FavoriteListScreen && screen().getView() != null);
        ((FavoriteListScreen) screen()).listView.performItemClick(null, 0, 0);
        waitFor(() -> screen() instanceof ContactScreen && screen().getView() != null);
        return (ContactScreen) screen();
    }

    private static View row(ContactScreen detail) {
        // The adapter builds a fresh view for row 0, so the check does not depend on which rows
        // the list has already laid out.
        return detail.listView.getAdapter().getView(0, null, detail.listView);
    }

    private static int indexOf(SchoolData.Folder folder) {
        FavoriteManager favorites = FavoriteManager.getInstance();
        // This is a linear search of the app's folders by server id. An absent folder fails the
        // test with its id in the message instead of letting the test tap a wrong row.
        for (int i = 0; i < favorites.getFavoriteCount(); i++) {
            if (favorites.getFavoriteAt(i).getId() == folder.id) {
                return i;
            }
        }
        throw new AssertionError("no folder " + folder.id + " here");
    }
}
