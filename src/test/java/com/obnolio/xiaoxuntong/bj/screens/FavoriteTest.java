package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.message.FavoriteManager;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Favorite folders: fetched from the server through the messages tab's menu and shown, then one created with a checked name. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    private ChatSession session;

    @After
    public void end() throws Exception {
        session.close();
        AppProcess.end();
    }

    @Test
    public void foldersAreSyncedAndANewOneIsCreatedAtTheServer() throws Exception {
        session = new ChatSession();
        AppEngine engine = session.startAs(1001, "13800000001", "Teach2024ok");
        TopicListScreen list = (TopicListScreen) engine.getCurrentScreen();
        popItem(list).performClick();
        FavoriteManager favorites = FavoriteManager.getInstance();
        ChatSession.idleUntil(() -> favorites.findFavoriteByName("我的收藏") != null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        CardScreen folders = (CardScreen) engine.getCurrentScreen();
        assertEquals(1, folders.listView.getAdapter().getCount());
        ((TopBar) folders.getView().findViewById(ViewIds.top_bar)).getRightBtn().performClick();
        ChatSession.idle();
        AddFavoriteScreen add = (AddFavoriteScreen) engine.getCurrentScreen();
        add.nameInput.setText("家长 会");
        add.titleBar.getRightTextView().performClick();
        assertEquals(add.getString(com.obnolio.xiaoxuntong.drawable.StringIds.tip_error_contain_space),
                ShadowToast.getTextOfLatestToast());
        add.nameInput.setText("作业");
        add.titleBar.getRightTextView().performClick();
        ChatSession.idleUntil(() -> engine.getCurrentScreen() instanceof FavoriteListScreen);
        assertNotNull(favorites.findFavoriteByName("作业"));
        assertEquals("作业", favorites.getSelectedFavorite().getName());
        assertEquals(2, session.server.data.account(1001).favorites.size());
        assertEquals("作业", session.server.data.account(1001).favorites.get(1).name);
        assertTrue(favorites.getSelectedFavorite().getId() > 502);
        assertNull(favorites.findFavoriteByName("家长 会"));
    }

    /** The pop-up menu's "favorite" item. */
    private static View popItem(TopicListScreen list) throws Exception {
        Field f = TopicListScreen.class.getDeclaredField("popupMenu");
        f.setAccessible(true);
        return ((PopupWindow) f.get(list)).getContentView().findViewById(ViewIds.pop_menu_item_favorite);
    }
}
