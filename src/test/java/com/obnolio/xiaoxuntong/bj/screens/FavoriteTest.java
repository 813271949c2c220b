/*
 * Checks the favorite folders a parent sees after login, and creating a new folder. Login alone
 * gives the app folder 502 with its name but no messages. Opening the folders with
 * favoriteFolders(true) then fetches the message ids and contents, and the folder row shows their
 * count. A new folder is made through AddFavoriteScreen: a name with a space is refused with a
 * toast, and a plain name is added at the server and selected in the app.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.AppTestBase;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.SchoolData;

/**
 * Favorite folders from the "me" page: the folders the login named, their messages fetched by the
 * sync button; a folder created with a checked name.
 */
public class FavoriteTest extends AppTestBase {

    @Test
    public void theLoginsFoldersOpenFromMeAndTheSyncButtonFetchesTheirMessages() throws Exception {
        SchoolData.Account parent = server.data.accountByPhone(PARENT);
        SchoolData.Message m = new SchoolData.Message();
        m.from = 1001;
        m.to = parent.id;
        m.contentType = 1;
        m.content = "带上作业本".getBytes("UTF-8");
        server.data.post(m);
        // The message is filed in the parent's first server folder before login, so only the later
        // fetch can bring it into the app.
        parent.favorites.get(0).messages.add(m.id);
        loggedInAsParent();
        assertEquals("我的收藏", FavoriteManager.getInstance().findFavoriteById(502).getName());
        // Right after login the folder is known by name but holds no message ids.
        assertEquals(0, FavoriteManager.getInstance().findFavoriteById(502).getMessageCount());

        CardScreen folders = favoriteFolders(true);
        // The wait ends when the row's count reaches 1. The message's text then sits in the sender
        // field of the app's message, which is what the last check reads.
        waitFor(() -> "我的收藏 (1)".equals(row(folders).getText().toString()));
        assertEquals(m.id, FavoriteManager.getInstance().findFavoriteById(502).getMessageIdAt(0));
        assertEquals("带上作业本", FavoriteManager.getInstance().findMessageById(m.id).getSender());
    }

    @Test
    public void aNewFolderIsCreatedAtTheServerWithACheckedName() throws Exception {
        loggedInAsParent();
        CardScreen folders = favoriteFolders(false);
        ((TopBar) folders.getView().findViewById(ViewIds.top_bar)).getRightBtn().performClick();
        waitFor(() -> screen() instanceof AddFavoriteScreen && screen().getView() != null);
        AddFavoriteScreen add = (AddFavoriteScreen) screen();
        assertEquals(add.getString(R.string.confirm), add.titleBar.getRightTextView().getText().toString());
        assertEquals(View.VISIBLE, add.titleBar.getRightTextView().getVisibility());
        // A space inside the name is refused with the tip_error_contain_space toast and no folder
        // is made, as the final null check confirms.
        add.nameInput.setText("家长 会");
        add.titleBar.getRightTextView().performClick();
        assertEquals(add.getString(StringIds.tip_error_contain_space), ShadowToast.getTextOfLatestToast());
        add.nameInput.setText("作业");
        add.titleBar.getRightTextView().performClick();
        waitFor(() -> screen() instanceof FavoriteListScreen && latestDialog() != null);
        assertEquals(activity.getString(R.string.add_favorite_suceess_1), dialogText());
        FavoriteManager favorites = FavoriteManager.getInstance();
        assertNotNull(favorites.findFavoriteByName("作业"));
        assertEquals("作业", favorites.getSelectedFavorite().getName());
        SchoolData.Account parent = server.data.accountByPhone(PARENT);
        // The server now has two folders, with the new one appended. Its id is above 502, the id
        // of the existing folder.
        assertEquals(2, parent.favorites.size());
        assertEquals("作业", parent.favorites.get(1).name);
        assertTrue(favorites.getSelectedFavorite().getId() > 502);
        assertNull(favorites.findFavoriteByName("家长 会"));
    }

    private static TextView row(CardScreen folders) {
        // Row 0's adapter view is a TextView holding the folder's name and count.
        return (TextView) folders.listView.getAdapter().getView(0, null, folders.listView);
    }
}
