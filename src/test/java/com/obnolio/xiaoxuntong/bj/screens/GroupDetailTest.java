/*
 * Reaches the group detail screen as a parent by opening the contacts tab and clicking the class
 * row. From there it checks the class's name and teacher grid, starting the class chat, and
 * creating, renaming and deleting a group. classDetail and detail both wait until a
 * GroupDetailFragment is current and has a view. text reads a TextView from whichever screen is
 * current, so it means something only after such a wait.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.AppTestBase;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The group detail (screen 5), opened from the parent's class in the contacts. */
public class GroupDetailTest extends AppTestBase {

	/**
	 * Logs in as a parent, clicks each ClassGroup row found in the contact adapter, then hands
	 * over to detail to wait for the screen the click opens.
	 */
	private GroupDetailFragment classDetail() throws Exception {
		loggedInAsParent();
		activity.findViewById(ViewIds.tab_contact_btn).performClick();
		// The wait also needs the cached class list to be non-empty; otherwise the adapter may
		// hold no ClassGroup yet and the loop would click nothing.
		waitFor(() -> screen() instanceof ContactListScreen && !ContactCache.getInstance().getClasses().isEmpty());
		ListView contacts = ((ContactListScreen) screen()).groupListView;
		for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
			if (contacts.getAdapter().getItem(i) instanceof ClassGroup) {
				contacts.performItemClick(null, i, 0);
			}
		}
		return detail();
	}

	/**
	 * Shared by the contact-list path and by saving a group name, since both land on the detail
	 * screen asynchronously.
	 */
	private GroupDetailFragment detail() throws Exception {
		waitFor(() -> screen() instanceof GroupDetailFragment && screen().getView() != null);
		return (GroupDetailFragment) screen();
	}

	private String text(int id) {
		return ((TextView) screen().getView().findViewById(id)).getText().toString();
	}

	@Test
	public void theClassShowsItsTeacherWhoOpensFromTheGrid() throws Exception {
		GridView grid = (GridView) classDetail().getView().findViewById(ViewIds.contact_grid_view);
		assertEquals("一年级(1)班", text(ViewIds.group_name));
		// The grid holds one member, whose row view, built by the adapter, shows "王老师"; clicking
		// it must make contact 1001 current in ContactCache.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("王老师", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(ViewIds.topic_contact_name)).getText().toString());
		grid.performItemClick(null, 0, 0);
		waitFor(() -> screen() instanceof ContactDetailFragment && screen().getView() != null);
		assertEquals(1001, ContactCache.getInstance().getCurrentContact().getUserId());
	}

	@Test
	public void theClassChatStarts() throws Exception {
		classDetail();
		click(ViewIds.send_group_msg_btn);
		waitFor(() -> screen() instanceof MessageListScreen && screen().getView() != null);
		// The class chat opens with conversation id 11 as MessageManager's current topic.
		assertEquals(11, MessageManager.getInstance().getCurTopic().id);
	}

	@Test
	public void aNewGroupIsRenamedAndDeletedFromItsDetail() throws Exception {
		((TopBar) classDetail().getView().findViewById(ViewIds.top_bar)).getRightBtn().performClick();
		// The top bar's right button on the class detail opens CreateGroupScreen; saving with
		// tip_message_tv brings back a detail screen for the new group.
		waitFor(() -> screen() instanceof CreateGroupScreen && screen().getView() != null);
		type(ViewIds.input_group_name, "家委会");
		click(ViewIds.tip_message_tv);
		detail();
		assertEquals("家委会", text(ViewIds.group_name));
		click(ViewIds.send_group_msg_btn);
		// A group with no members starts no chat: the toast shows group_no_memebers_tip and the
		// detail screen stays, so group_name can be clicked next.
		assertEquals(activity.getString(StringIds.group_no_memebers_tip), ShadowToast.getTextOfLatestToast());
		click(ViewIds.group_name);
		// Clicking the name opens GroupNameScreen, which uses the same input_group_name field as
		// the create screen.
		waitFor(() -> screen() instanceof GroupNameScreen && screen().getView() != null);
		type(ViewIds.input_group_name, "家长委员会");
		click(ViewIds.tip_message_tv);
		detail();
		assertEquals("家长委员会", text(ViewIds.group_name));
		click(ViewIds.delete_group);
		// The positive button of the delete confirmation removes the group, so it can no longer be
		// found by its new name.
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !(screen() instanceof GroupDetailFragment));
		assertNull(ContactCache.getInstance().getGroupByName("家长委员会"));
	}
}
