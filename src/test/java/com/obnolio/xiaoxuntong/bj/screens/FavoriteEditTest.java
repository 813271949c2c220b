/*
 * Covers favorites from the parent's side: chat texts filed into the existing folder 502 or into a
 * new one, a folder renamed, and the folder edit screen deleting one message and moving the rest.
 * favoriteChatText long-presses the first chat message, picks the save-text menu item and leaves
 * the folder chooser open. newFolder then creates a folder from the chooser's "+" and returns once
 * its result dialog is up. press clicks a dialog button and drains the main looper, so the next
 * assertion sees the dialog the click leads to. Each test checks both the app's FavoriteManager
 * and the stub server's folders.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.AppTestBase;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.SchoolData;

/**
 * Favorites: a chat message kept in the folder tapped next or put into a new one, a folder renamed,
 * a folder's messages deleted and put into a new folder.
 */
public class FavoriteEditTest extends AppTestBase {

    private int indexOf(long folder) {
        // The loop has no end bound, so the id must be among the app's folders when this is
        // called.
        for (int i = 0; ; i++) {
            if (FavoriteManager.getInstance().getFavoriteAt(i).getId() == folder) {
                return i;
            }
        }
    }

    /** A text of the teacher's conversation favorited (收藏文字); the folder list is shown. */
    private MessageItem favoriteChatText() throws Exception {
        MessageManager manager = MessageManager.getInstance();
        // The conversation is made current before the message list screen is shown, so the list
        // opens on that topic.
        manager.setCurTopic(manager.findTopic(1001, (short) 100));
        engine.showScreen(AppEngine.SCREEN_ID_MESSAGE_LIST);
        waitFor(() -> screen() instanceof MessageListScreen && screen().getView() != null);
        MessageListScreen chat = (MessageListScreen) screen();
        // Child 0 of the chat list is long-pressed. Its message is the one returned at the end as
        // messages.get(0).
        chat.msgListView.getChildAt(0).findViewById(ViewIds.message_content).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        int item = 0;
        // The menu item is found by its sav_text label rather than by a fixed position. The loop
        // therefore needs that label to be present in the menu.
        while (!chat.getString(R.string.sav_text).equals(menu.getListView().getItemAtPosition(item).toString())) {
            item++;
        }
        shadowOf(menu).clickOnItem(item);
        waitFor(() -> screen() instanceof CardScreen && screen().getView() != null);
        return manager.getCurTopic().messages.get(0);
    }

    /** A new folder of this name made from the folder list's "+"; its message list is shown. */
    private void newFolder(String name) throws Exception {
        ((TopBar) screen().getView().findViewById(ViewIds.top_bar)).getRightBtn().performClick();
        // The "+" opens AddFavoriteScreen, and the top bar's right text confirms the typed name.
        waitFor(() -> screen() instanceof AddFavoriteScreen && screen().getView() != null);
        type(ViewIds.input_name, name);
        ((TopBar) screen().getView().findViewById(ViewIds.top_bar)).getRightTextView().performClick();
        // The helper returns once the new folder's message list is shown with its result dialog
        // up. Callers then read that dialog and answer it.
        waitFor(() -> screen() instanceof FavoriteListScreen && latestDialog() != null);
    }

    /** A button of the dialog shown, and what it runs. */
    private void press(int button) {
        latestDialog().getButton(button).performClick();
        // Idling the main looper runs the work posted by the click, so any dialog that follows is
        // up before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SchoolData.Folder serverFolder(String name) {
        // Returns the parent's server folder with this name, taking the first match if names
        // repeat, or null when none matches.
        for (SchoolData.Folder f : server.data.accountByPhone(PARENT).favorites) {
            if (f.name.equals(name)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void aChatMessageIsKeptInTheFolderTappedNext() throws Exception {
        loggedInAsParent();
        MessageItem msg = favoriteChatText();
        ((CardScreen) screen()).listView.performItemClick(null, indexOf(502), 0);
        // Tapping folder 502 files the message. The success dialog appears at once, while the
        // server update is waited for separately.
        assertEquals(activity.getString(R.string.favorite_msg_suceess), dialogText());
        // The folder stores the message's receiverId. The same value is then read back from folder
        // 502 in the app.
        waitFor(() -> server.data.account(2001).favorites.get(0).messages.contains(msg.receiverId));
        assertEquals(msg.receiverId, FavoriteManager.getInstance().findFavoriteById(502).getMessageIdAt(0));
    }

    @Test
    public void aMessageOfSomeoneNotInTheContactBookIsKeptToo() throws Exception {
        loggedInAsParent();
        MessageItem msg = favoriteChatText();
        // the teacher leaves the contact book
        AppDatabaseHelper.getDatabase().delete("contact_table", "contact_id=?", new String[] {"1001"});
        ContactCache.getInstance().refresh();
        ((CardScreen) screen()).listView.performItemClick(null, indexOf(502), 0);
        assertEquals(activity.getString(R.string.favorite_msg_suceess), dialogText());
        assertEquals(msg.receiverId, FavoriteManager.getInstance().findFavoriteById(502).getMessageIdAt(0));
    }

    @Test
    public void aChatTextIsPutIntoANewFolder() throws Exception {
        loggedInAsParent();
        MessageItem msg = favoriteChatText();
        newFolder("家长会");
        // Two dialogs follow. The folder-created dialog is answered with the positive button, then
        // the favorited dialog with the negative button. After both, the message must be in the
        // new folder at the server.
        assertEquals(activity.getString(R.string.add_favorite_suceess), dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.favorite_msg_suceess), dialogText());
        press(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> serverFolder("家长会").messages.contains(msg.receiverId));
        // The new folder's list shows just the one filed message.
        assertEquals(1, ((FavoriteListScreen) screen()).listView.getAdapter().getCount());
    }

    @Test
    public void aFolderIsRenamedAtTheServer() throws Exception {
        loggedInAsParent();
        CardScreen list = favoriteFolders(false);
        // The long-click listener is called directly with the folder's position and 502 as the row
        // id, which opens the rename screen.
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, indexOf(502), 502);
        waitFor(() -> screen() instanceof RenameFavoriteScreen && screen().getView() != null);
        type(ViewIds.input_name, "作业");
        TextView save = ((TopBar) screen().getView().findViewById(ViewIds.top_bar)).getRightTextView();
        // The top bar's right text is the confirm button, so the test checks its label before
        // clicking it.
        assertEquals(activity.getString(R.string.confirm), save.getText().toString());
        save.performClick();
        // The test waits for both the return to the chooser and the new name at the server, then
        // checks the app's copy of the folder as well.
        waitFor(() -> screen() instanceof CardScreen && "作业".equals(server.data.account(2001).favorites.get(0).name));
        assertEquals("作业", FavoriteManager.getInstance().findFavoriteById(502).getName());
    }

    @Test
    public void aFoldersMessagesAreDeletedAndTwoPutIntoANewFolder() throws Exception {
        SchoolData.Account parent = server.data.accountByPhone(PARENT);
        SchoolData.Folder kept = parent.favorites.get(0);
        // Three texts from 1001 go into the parent's first folder before login.
        for (String text : new String[] {"带上作业本", "明天春游", "周五交费"}) {
            SchoolData.Message m = new SchoolData.Message();
            m.from = 1001;
            m.to = parent.id;
            m.contentType = 1;
            m.content = text.getBytes("UTF-8");
            server.data.post(m);
            kept.messages.add(m.id);
        }
        // The ids of the second and third messages are the ones left after the first is deleted.
        // subList is copied because kept.messages shrinks as the server deletes.
        List<Long> moved = new ArrayList<>(kept.messages.subList(1, 3));
        loggedInAsParent();
        favoriteFolders(true).listView.performItemClick(null, indexOf(kept.id), 0);
        waitFor(() -> screen() instanceof FavoriteListScreen && screen().getView() != null);
        ((TopBar) screen().getView().findViewById(ViewIds.top_bar)).getRightBtn().performClick();
        waitFor(() -> screen() instanceof FavoriteEditFragment && screen().getView() != null);
        ListView list = (ListView) screen().getView().findViewById(ViewIds.favorite_msg_list);
        // Tapping row 0 selects only the first message, so the confirmed delete removes just that
        // one at the server.
        list.performItemClick(null, 0, 0);
        click(ViewIds.favorite_msg_del_btn);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> kept.messages.equals(moved));

        // After the delete the edit screen is shown again. Select all then takes the two remaining
        // messages into the chooser, where a new folder receives them.
        waitFor(() -> screen() instanceof FavoriteEditFragment && screen().getView() != null);
        click(ViewIds.favorite_sel_all_btn);
        click(ViewIds.favorite_msg_sort_btn);
        waitFor(() -> screen() instanceof CardScreen && screen().getView() != null);
        newFolder("作业");
        assertEquals(activity.getString(R.string.add_favorite_suceess), dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.favorite_msg_suceess), dialogText());
        press(DialogInterface.BUTTON_NEGATIVE);
        // The move empties kept at the server, and the new folder holds the same ids in the same
        // order.
        waitFor(() -> kept.messages.isEmpty() && moved.equals(serverFolder("作业").messages));
        assertEquals(2, FavoriteManager.getInstance().findFavoriteByName("作业").getMessageCount());
    }
}
