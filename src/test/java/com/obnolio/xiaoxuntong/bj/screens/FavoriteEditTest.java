package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obnolio.xiaoxuntong.AppTestBase;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import stubs.server.SchoolData;

/** Favorites: a chat message kept in a folder, a folder's messages edited, a folder renamed. */
public class FavoriteEditTest extends AppTestBase {

    /** The folders fetched through the messages tab's menu; the folder list is shown. */
    private CardScreen folders() throws Exception {
        waitFor(() -> screen() instanceof TopicListScreen && screen().getView() != null);
        Field f = TopicListScreen.class.getDeclaredField("popupMenu");
        f.setAccessible(true);
        ((PopupWindow) f.get(screen())).getContentView().findViewById(ViewIds.pop_menu_item_favorite).performClick();
        waitFor(() -> screen() instanceof CardScreen && screen().getView() != null
                && FavoriteManager.getInstance().getFavoriteCount() > 0);
        return (CardScreen) screen();
    }

    private int indexOf(long folder) {
        for (int i = 0; ; i++) {
            if (FavoriteManager.getInstance().getFavoriteAt(i).getId() == folder) {
                return i;
            }
        }
    }

    @Test
    public void aChatMessageIsKeptInTheFolderTappedNext() throws Exception {
        loggedInAsParent();
        folders();
        MessageManager manager = MessageManager.getInstance();
        manager.setCurTopic(manager.findTopic(1001, (short) 100));
        engine.showScreen(AppEngine.SCREEN_ID_MESSAGE_LIST);
        waitFor(() -> screen() instanceof MessageListScreen && screen().getView() != null);
        MessageListScreen chat = (MessageListScreen) screen();
        MessageItem msg = manager.getCurTopic().messages.get(0);
        chat.msgListView.getChildAt(0).findViewById(ViewIds.message_content).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        int item = 0;
        while (!chat.getString(R.string.sav_text).equals(menu.getListView().getItemAtPosition(item).toString())) {
            item++;
        }
        shadowOf(menu).clickOnItem(item);
        waitFor(() -> screen() instanceof CardScreen && screen().getView() != null);
        ((CardScreen) screen()).listView.performItemClick(null, indexOf(502), 0);
        assertEquals(activity.getString(R.string.favorite_msg_suceess), dialogText());
        waitFor(() -> server.data.account(2001).favorites.get(0).messages.contains(msg.receiverId));
        assertEquals(msg.receiverId, FavoriteManager.getInstance().findFavoriteById(502).getMessageIdAt(0));
    }

    @Test
    public void aFolderIsRenamedAtTheServer() throws Exception {
        loggedInAsParent();
        CardScreen list = folders();
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, indexOf(502), 502);
        waitFor(() -> screen() instanceof RenameFavoriteScreen && screen().getView() != null);
        type(ViewIds.input_name, "作业");
        ((TopBar) screen().getView().findViewById(ViewIds.top_bar)).getRightTextView().performClick();
        waitFor(() -> screen() instanceof CardScreen && "作业".equals(server.data.account(2001).favorites.get(0).name));
        assertEquals("作业", FavoriteManager.getInstance().findFavoriteById(502).getName());
    }

    @Test
    public void aFoldersMessagesAreDeletedAndMovedToAnotherFolder() throws Exception {
        SchoolData.Account parent = server.data.accountByPhone(PARENT);
        SchoolData.Folder kept = parent.favorites.get(0), other = new SchoolData.Folder();
        for (String text : new String[] {"带上作业本", "明天春游"}) {
            SchoolData.Message m = new SchoolData.Message();
            m.from = 1001;
            m.to = parent.id;
            m.contentType = 1;
            m.content = text.getBytes("UTF-8");
            server.data.post(m);
            kept.messages.add(m.id);
        }
        Long second = kept.messages.get(1);
        other.id = 505;
        other.name = "作业";
        parent.favorites.add(other);
        loggedInAsParent();
        folders().listView.performItemClick(null, indexOf(kept.id), 0);
        waitFor(() -> screen() instanceof FavoriteListScreen && screen().getView() != null);
        ((TopBar) screen().getView().findViewById(ViewIds.top_bar)).getRightBtn().performClick();
        waitFor(() -> screen() instanceof FavoriteEditFragment && screen().getView() != null);
        ListView list = (ListView) screen().getView().findViewById(ViewIds.favorite_msg_list);
        list.performItemClick(null, 0, 0);
        click(ViewIds.favorite_msg_del_btn);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> kept.messages.equals(Collections.singletonList(second)));

        waitFor(() -> screen() instanceof FavoriteEditFragment && screen().getView() != null);
        click(ViewIds.favorite_sel_all_btn);
        click(ViewIds.favorite_msg_sort_btn);
        waitFor(() -> screen() instanceof CardScreen && screen().getView() != null);
        ((CardScreen) screen()).listView.performItemClick(null, indexOf(505), 0);
        waitFor(() -> kept.messages.isEmpty() && other.messages.equals(Arrays.asList(second)));
        assertEquals(1, FavoriteManager.getInstance().findFavoriteById(505).getMessageCount());
    }
}
