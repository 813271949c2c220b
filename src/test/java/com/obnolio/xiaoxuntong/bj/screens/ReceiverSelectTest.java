/*
 * Drives the receiver chooser through the UI against the inherited server field of AppTestBase.
 * chooser() logs in by SMS code, waits for the contact cache, and opens the chooser from the
 * conversation list's popup menu. Each test starts from that helper and checks rows or search
 * results through the list's adapter. It then confirms and inspects the conversation
 * MessageManager holds as current, and in one case the message the server stored. Each test builds
 * its own login and shares nothing with the others.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.AppTestBase;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.junit.Test;

import java.lang.reflect.Field;

import stubs.server.SchoolData;

/** A teacher chooses the receivers of a new message and writes to them in the chat. */
public class ReceiverSelectTest extends AppTestBase {

    /**
     * Logged in as the teacher (a friend of the other teacher, outside the class), once the contact
     * book is in, "new message" of the conversation list's menu: the chooser (10).
     */
    private ReceiverSelectFragment chooser() throws Exception {
        // The friend list is changed on the server data before any login step below, so it is
        // already in place when the app logs in.
        server.data.account(1001).friends = new long[] {1002};
        type(ViewIds.phone_number_edit_text, TEACHER);
        // The code typed is the one server.sendSmsCode returns for TEACHER.
        type(ViewIds.verify_code_edit_text, server.sendSmsCode(TEACHER));
        click(ViewIds.login_select);
        click(ViewIds.login_btn);
        // Reaching the list is not enough: the wait also needs the contact cache to hold two
        // strangers, so the chooser later works on a loaded contact book.
        waitFor(() -> screen() instanceof TopicListScreen && ContactCache.getInstance().getStrangers().size() == 2);
        // popupMenu is private to TopicListScreen, so reflection with setAccessible reaches the
        // menu's content view and clicks its new-message item without showing the popup.
        Field menu = TopicListScreen.class.getDeclaredField("popupMenu");
        menu.setAccessible(true);
        ((PopupWindow) menu.get(screen())).getContentView().findViewById(ViewIds.pop_menu_item_msg).performClick();
        // The view check matters because the chooser's lists are read right after return.
        waitFor(() -> screen() instanceof ReceiverSelectFragment && screen().getView() != null);
        return (ReceiverSelectFragment) screen();
    }

    /**
     * Clicks a row as the list would. It builds that row's view from the adapter with no recycled
     * view and passes the position with an id of 0.
     */
    private static void row(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /**
     * Reads a TextView's text inside a row view; a missing id gives a NullPointerException and a
     * non-TextView a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aCheckedClassIsTheChatsConversationAndItsParentsGetTheMessage() throws Exception {
        ReceiverSelectFragment chooser = chooser();
        ListView list = chooser.receiverGroupList;
        // Row 2 of the group list is the class entry, whose label ends with a bracketed count.
        assertEquals("一年级(1)班(1人)", text(list.getAdapter().getView(2, null, list), ViewIds.reciver_name));
        row(list, 2);
        // Checking the class adds one child to the selected-groups strip.
        assertEquals(1, chooser.selectedGroupsLayout.getChildCount());
        click(ViewIds.recive_sel_ok);

        waitFor(() -> screen() instanceof MessageListScreen && screen().getView() != null);
        Conversation topic = MessageManager.getInstance().getCurTopic();
        // The class chat uses class id 11 with type 0; the contact chat in the next test has id
        // 2001 and type 100.
        assertEquals(11, topic.id);
        assertEquals(0, topic.type);
        MessageListScreen chat = (MessageListScreen) screen();
        // The safety box is ticked and its confirm button clicked before the input is used.
        chat.safetyAgreeBox.setChecked(true);
        click(ViewIds.btn_safety_loophole_confirm);
        chat.inputEdit.setText("明天带上作业本");
        click(ViewIds.msg_send_btn);
        // The local message counts as sent once it carries a non-zero receiverId; only then is the
        // server's newest message read.
        waitFor(() -> topic.messages.size() == 1 && topic.messages.get(0).receiverId != 0);
        // The last entry of server.data.messages is taken as the one just sent and must go to 2001
        // within session 11.
        SchoolData.Message sent = server.data.messages.get(server.data.messages.size() - 1);
        assertEquals(2001, sent.to);
        assertEquals(11, sent.sessionId);
        // back from the chat goes to the conversation list, not to the chooser
        engine.goBack();
        assertEquals(AppEngine.SCREEN_MAIN, engine.getScreenState());
    }

    @Test
    public void byNameTheClassFilterAndSearchNarrowTheListAndTheCheckedContactIsTheChat() throws Exception {
        ReceiverSelectFragment chooser = chooser();
        // Row 0 switches the chooser to by-name mode, which swaps the list's adapter to
        // contactAdapter.
        row(chooser.receiverGroupList, 0);
        ListView list = chooser.receiverGroupList;
        assertEquals(chooser.contactAdapter, list.getAdapter());
        int all = list.getAdapter().getCount();
        // Two contacts in all; the count is kept in all for the check after the search is cleared.
        assertEquals(2, all);

        // The top bar's right button opens the class filter popup, and row 1 of its list picks a
        // class.
        chooser.topBar.getRightBtn().performClick();
        row((ListView) chooser.classSelectPopWindow.getContentView().findViewById(ViewIds.groups_lv), 1);
        assertEquals("一年级(1)班", chooser.selectedGroupNameTv.getText().toString());
        // With the class filter on, one contact is left, shown with the letter L in its alpha
        // column.
        assertEquals(1, list.getAdapter().getCount());
        View parent = list.getAdapter().getView(0, null, list);
        assertEquals("李妈妈", text(parent, ViewIds.reciver_name));
        assertEquals("L", text(parent, ViewIds.alpha));

        // Clearing the search brings both contacts back, so the clear button also lifts the class
        // filter.
        click(ViewIds.search_clear_btn);
        assertEquals(2, list.getAdapter().getCount());
        // The text is set in two steps as typing would. The partial and the full name each match
        // one contact and keep the no-result text hidden.
        chooser.searchBar.setText("李");
        chooser.searchBar.setText("李妈");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, chooser.noSearchResultTv.getVisibility());
        // A name that matches nobody shows the no-result text.
        chooser.searchBar.setText("周");
        assertEquals(View.VISIBLE, chooser.noSearchResultTv.getVisibility());
        click(ViewIds.search_clear_btn);
        assertEquals(all, list.getAdapter().getCount());

        // The contact's row is found by name rather than by position, and its list_body is clicked
        // to check it instead of an item click.
        for (int i = 0; i < all; i++) {
            if ("李妈妈".equals(text(list.getAdapter().getView(i, null, list), ViewIds.reciver_name))) {
                list.getAdapter().getView(i, null, list).findViewById(ViewIds.list_body).performClick();
            }
        }
        assertEquals(1, chooser.checkedContacts.size());
        click(ViewIds.recive_sel_ok);
        waitFor(() -> screen() instanceof MessageListScreen);
        Conversation topic = MessageManager.getInstance().getCurTopic();
        // A single checked contact opens the chat with that contact's id and type 100.
        assertEquals(2001, topic.id);
        assertEquals(100, topic.type);
    }

    @Test
    public void leavingNamesForClassesAsksFirstAndKeepsTheChoiceOnCancel() throws Exception {
        ReceiverSelectFragment chooser = chooser();
        // Switches to by-name mode and checks the first contact, so leaving the mode has something
        // to lose.
        row(chooser.receiverGroupList, 0);
        chooser.receiverGroupList.getAdapter().getView(0, null, chooser.receiverGroupList)
                .findViewById(ViewIds.list_body).performClick();
        // The left top-bar button leaves by-name mode only through a confirm dialog.
        chooser.topBar.getLeftBtn().performClick();
        assertTrue(dialogText().startsWith("切换后将清除已选的联系人"));
        // On the negative button the dialog goes once the looper runs, mode stays 1 and the
        // checked contact is kept.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, latestDialog());
        assertEquals(1, chooser.mode);
        assertEquals(1, chooser.checkedContacts.size());

        chooser.topBar.getLeftBtn().performClick();
        // On the positive button mode drops to 0, the checked list is emptied and the list is back
        // on groupAdapter.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, chooser.mode);
        assertEquals(0, chooser.checkedContacts.size());
        assertEquals(chooser.groupAdapter, chooser.receiverGroupList.getAdapter());
    }
}
