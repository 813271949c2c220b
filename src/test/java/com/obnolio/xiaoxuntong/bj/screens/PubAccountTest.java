/*
 * Opens chats as a parent in three ways: the new-message contact chooser, the official-account
 * list reached from the contacts, and the public account list. Each time, MessageManager's current
 * topic and the chat's top bar title must match the chosen contact. Another test finds the
 * public-account conversation on the topic list and checks that its article message is shown in
 * the chat. chatOpened waits for a MessageListScreen with a view before reading the current topic,
 * so each check after a click goes through it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.obnolio.xiaoxuntong.AppTestBase;
import com.obnolio.xiaoxuntong.bj.contact.BaseItem;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import org.junit.Test;

import java.lang.reflect.Field;


/**
 * Starting a chat from the contact chooser, the contacts' official accounts and the public account list;
 * a public account's messages in the public-account conversation.
 */
public class PubAccountTest extends AppTestBase {

	/**
	 * Returns the conversation that MessageManager holds as current once the chat screen has a
	 * view.
	 */
	private Conversation chatOpened() throws Exception {
		waitFor(() -> screen() instanceof MessageListScreen && screen().getView() != null);
		return MessageManager.getInstance().getCurTopic();
	}

	/**
	 * Reads the title text of the current screen's top bar; meaningful only after chatOpened.
	 */
	private String chatTitle() {
		return ((TopBar) screen().getView().findViewById(ViewIds.top_bar)).getTilte().getText().toString();
	}

	@Test
	public void aParentPicksATeacherFromTheNewMessageChooser() throws Exception {
		loggedInAsParent();
		// The pop-up menu's "new message" opens 81 in the parent flavour; the teacher flavour's menu
		// opens the receiver chooser 10, so there 81 is opened by number.
		if (engine.isTeacher()) {
			engine.showScreen(81);
		} else {
			// popupMenu is a private field of TopicListScreen, read by reflection so its content
			// view, and the "new message" item in it, can be reached directly.
			Field f = TopicListScreen.class.getDeclaredField("popupMenu");
			f.setAccessible(true);
			((PopupWindow) f.get(screen())).getContentView().findViewById(ViewIds.pop_menu_item_msg).performClick();
		}
		waitFor(() -> screen() instanceof ReceiverContactScreen && screen().getView() != null);
		ReceiverContactScreen chooser = (ReceiverContactScreen) screen();
		// Typing "王" filters the chooser down to one row; clicking the row view built by the
		// adapter opens that contact's chat.
		type(ViewIds.reciver_search_bar, "王");
		ListView list = (ListView) chooser.getView().findViewById(ViewIds.reciver_group_list);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		Conversation chat = chatOpened();
		// The conversation id is the teacher account's id in the server data, and the title is
		// that teacher's name.
		assertEquals(server.data.accountByPhone(TEACHER).id, chat.id);
		assertEquals("王老师", chatTitle());
	}

	@Test
	public void anOfficialAccountFromTheContactsOpensItsChat() throws Exception {
		loggedInAsParent();
		activity.findViewById(ViewIds.tab_contact_btn).performClick();
		// Waits for the cached other contacts, so the row with sequence 4 is already in the
		// adapter when the loop scans it.
		waitFor(() -> screen() instanceof ContactListScreen && !ContactCache.getInstance().getOthers().isEmpty());
		ListView contacts = ((ContactListScreen) screen()).groupListView;
		for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
			// The row with sequence 4 leads to the official account list.
			if (((BaseItem) contacts.getAdapter().getItem(i)).getSequence() == 4) {
				contacts.performItemClick(null, i, 0);
			}
		}
		waitFor(() -> screen() instanceof OfficialAccountListFragment && screen().getView() != null);
		// The search "资讯" leaves one account, whose chat has id 9001 and the title "校园资讯".
		type(ViewIds.contact_search_bar, "资讯");
		ListView list = (ListView) screen().getView().findViewById(ViewIds.contact_group_list);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(ViewIds.list_body).performClick();
		assertEquals(9001, chatOpened().id);
		assertEquals("校园资讯", chatTitle());
	}

	@Test
	public void aPublicAccountsMessageSitsInThePublicAccountConversation() throws Exception {
		loggedInAsParent();
		// school.json's public account has sent the parent an article message
		waitFor(() -> screen() instanceof TopicListScreen && topicRow("校园资讯") != null);
		// The message sits in the topic with PUBLIC_ACCOUNT_ID rather than one keyed by its
		// sender; that topic's last message comes from 9001.
		Conversation kept = MessageManager.getInstance().findTopicById(MessageManager.PUBLIC_ACCOUNT_ID);
		assertEquals(9001, kept.messages.lastElement().senderId);
		topicRow("校园资讯").findViewById(ViewIds.list_body).performClick();
		waitFor(() -> screen() instanceof PubAccountListScreen && screen().getView() != null);
		ListView list = ((PubAccountListScreen) screen()).listView;
		list.getAdapter().getView(0, null, list).findViewById(ViewIds.list_body).performClick();
		// The chat opened through the public account list is the same Conversation object as the
		// kept topic.
		assertEquals(kept, chatOpened());
		ListView messages = ((MessageListScreen) screen()).msgListView;
		// The message row is awaited before reading; its content joins two article titles with a
		// newline.
		waitFor(() -> messages.getChildCount() == 1);
		assertEquals("下周一举行秋季运动会\n本周食谱",
				((TextView) messages.getChildAt(0).findViewById(ViewIds.message_content)).getText().toString());
	}

	/**
	 * Scans only the rows currently laid out (getChildCount) and returns the first whose name
	 * matches, or null when none does.
	 */
	private View topicRow(String name) {
		ListView rows = ((TopicListScreen) screen()).listView;
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView title = (TextView) rows.getChildAt(i).findViewById(ViewIds.topic_contact_name);
			if (title != null && name.equals(title.getText().toString())) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void aPublicAccountFromItsListOpensItsChat() throws Exception {
		loggedInAsParent();
		// Waits for the cached other contacts before showing the list by its screen id; its first
		// row then opens account 9001.
		waitFor(() -> !ContactCache.getInstance().getOthers().isEmpty());
		engine.showScreen(AppEngine.SCREEN_ID_PUBLIC_ADDRESS_LIST);
		waitFor(() -> screen() instanceof PubAccountListScreen && screen().getView() != null);
		ListView list = ((PubAccountListScreen) screen()).listView;
		list.getAdapter().getView(0, null, list).findViewById(ViewIds.list_body).performClick();
		assertEquals(9001, chatOpened().id);
		assertEquals("校园资讯", chatTitle());
	}
}
