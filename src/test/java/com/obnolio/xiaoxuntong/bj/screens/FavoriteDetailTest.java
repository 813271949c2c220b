package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.PopupWindow;

import com.obnolio.xiaoxuntong.AppTestBase;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import stubs.server.SchoolData;

/** A favorited message opened from its folder: copied, deleted, moved to another folder. */
public class FavoriteDetailTest extends AppTestBase {
    private SchoolData.Folder kept, other;

    @Test
    public void textIsCopiedOnALongPress() throws Exception {
        ContactScreen detail = openKeptMessage();
        detail.listView.getAdapter().getView(0, null, detail.listView).findViewById(ViewIds.message_content).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("明天上午八点开家长会。", clipboard.getText().toString());
    }

    @Test
    public void deletingTakesTheMessageOutOfTheFolderAtTheServer() throws Exception {
        openKeptMessage();
        click(ViewIds.favorite_msg_del_btn);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> kept.messages.isEmpty() && screen() instanceof FavoriteListScreen);
        assertEquals(0, FavoriteManager.getInstance().getSelectedFavorite().getMessageCount());
    }

    @Test
    public void movingPutsTheMessageInTheChosenFolder() throws Exception {
        openKeptMessage();
        click(ViewIds.favorite_msg_sort_btn);
        waitFor(() -> screen() instanceof CardScreen && screen().getView() != null);
        CardScreen folders = (CardScreen) screen();
        folders.listView.performItemClick(null, indexOf(other), 0);
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> other.messages.equals(Collections.singletonList(1L)) && kept.messages.isEmpty());
    }

    /** Message 1 (the teacher's to the parent) kept in the parent's folder, fetched and opened. */
    private ContactScreen openKeptMessage() throws Exception {
        SchoolData.Account parent = server.data.accountByPhone(PARENT);
        kept = parent.favorites.get(0);
        kept.messages.add(1L);
        other = new SchoolData.Folder();
        other.id = 505;
        other.name = "作业";
        parent.favorites.add(other);
        loggedInAsParent();
        waitFor(() -> screen() instanceof TopicListScreen && screen().getView() != null);
        popItem((TopicListScreen) screen()).performClick();
        waitFor(() -> screen() instanceof CardScreen && screen().getView() != null);
        ((CardScreen) screen()).listView.performItemClick(null, indexOf(kept), 0);
        waitFor(() -> screen() instanceof FavoriteListScreen && screen().getView() != null);
        ((FavoriteListScreen) screen()).listView.performItemClick(null, 0, 0);
        waitFor(() -> screen() instanceof ContactScreen && screen().getView() != null);
        return (ContactScreen) screen();
    }

    private static int indexOf(SchoolData.Folder folder) {
        FavoriteManager favorites = FavoriteManager.getInstance();
        for (int i = 0; i < favorites.getFavoriteCount(); i++) {
            if (favorites.getFavoriteAt(i).getId() == folder.id) {
                return i;
            }
        }
        throw new AssertionError("no folder " + folder.id + " here");
    }

    /** The messages tab's pop-up menu item "favorite". */
    private static android.view.View popItem(TopicListScreen list) throws Exception {
        Field f = TopicListScreen.class.getDeclaredField("popupMenu");
        f.setAccessible(true);
        return ((PopupWindow) f.get(list)).getContentView().findViewById(ViewIds.pop_menu_item_favorite);
    }
}
