/*
 * Logs the app in by SMS code and exercises the contacts tab. The app runs against a local
 * MessageServer loaded from the default school data and an HTTP server the app is pointed at.
 * start builds both servers, sets the server address property before the activity is created and
 * waits for the SMS login screen. stop shuts the message client, both servers and the app process.
 * Every helper reads the current screen from AppEngine, and waitFor pumps the main looper because
 * server replies arrive asynchronously.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.microschool.protocol.UserAccountInfo;
import com.obnolio.microschool.protocol.VerifyRequest;
import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.net.NetClient;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.MessageService;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.MessageServer;
import stubs.server.SchoolData;

/** Contacts, friends and groups through the app, logged in by SMS code against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	/**
	 * In this data the teacher is user 1001 and the parent 2001. The STRANGER account shows up in
	 * the app as user 2002 once it is found or writes.
	 */
	static final String TEACHER = "13800000001", PARENT = "13800000002", STRANGER = "13800000004";
	private MessageServer server;
	private HttpStandIn web;
	private AppEngine engine;
	private Microschool activity;

	@Before
	public void start() throws Exception {
		server = new MessageServer(SchoolData.load(SchoolData.DEFAULT_FILE));
		// Port 0 lets start pick a free port, which it returns. The property must be set before
		// the activity is built so the message service connects there.
		System.setProperty(MessageService.SERVER_PROPERTY, "127.0.0.1:" + server.start(0));
		web = HttpStandIn.start().pointAppHere();
		// Set before the activity is built, since the wait below expects the SMS login screen to
		// be the first screen shown.
		PreferenceUtils.getInstance().put("privicy_check", "true");
		activity = Robolectric.buildActivity(Microschool.class).setup().get();
		engine = AppEngine.getInstance();
		waitFor(() -> screen() instanceof SmsLoginScreen && screen().getView() != null);
	}

	@After
	public void stop() throws Exception {
		// The app's message client is shut before the server it talks to stops.
		MSApplication.getInstance().getMessageService().shutdownClient();
		server.stop();
		web.close();
		AppProcess.end();
	}

	// ---- helper: the logged-in contacts tab ----

	private ContactListScreen contactsOf(String phone) throws Exception {
		type(ViewIds.phone_number_edit_text, phone);
		// The code comes from the server through sendSmsCode, so no real SMS is involved.
		// login_select is clicked before login_btn.
		type(ViewIds.verify_code_edit_text, server.sendSmsCode(phone));
		click(ViewIds.login_select);
		click(ViewIds.login_btn);
		waitFor(() -> engine.getScreenState() == AppEngine.SCREEN_MAIN);
		activity.findViewById(ViewIds.tab_contact_btn).performClick();
		// The tab counts as ready only when ContactCache also holds a non-empty strangers list,
		// not merely when the screen type matches.
		waitFor(() -> screen() instanceof ContactListScreen && !ContactCache.getInstance().getStrangers().isEmpty());
		return (ContactListScreen) screen();
	}

	/**
	 * Runs up to 200 rounds, each advancing the looper clock by 100 ms and sleeping 20 ms of real
	 * time. That is 20 s of looper time and at least 4 s of wall time before the AssertionError
	 * names the screen and the last toast.
	 */
	private void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("not reached; screen " + screen() + ", toast " + ShadowToast.getTextOfLatestToast());
	}

	private BaseFragment screen() {
		return engine.getCurrentScreen();
	}

	private void type(int id, String text) {
		((EditText) screen().getView().findViewById(id)).setText(text);
	}

	/**
	 * Idles the main looper after the click so work the click posted runs before the test goes on.
	 */
	private void click(int id) {
		screen().getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Presses the top bar's right-hand text, found by tip_message_tv, which confirms the name and
	 * remark forms.
	 */
	private void clickRight() {
		screen().getView().findViewById(ViewIds.tip_message_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Gives the latest alert only if it is a showing non-progress dialog. A spinner, a closed
	 * dialog or no dialog reads as null, so waitFor(dialog() != null) keeps waiting.
	 */
	private AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d instanceof ProgressDialog || d == null || !d.isShowing() ? null : d;
	}

	/**
	 * Valid only while dialog() is non-null.
	 */
	private String dialogText() {
		return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** The rows a list shows: name text, or name with the letter header above it as "L:name". */
	private static List<String> rows(ListView list) {
		// A header counts only when its parent view is visible and its text is one character. A
		// name under a visible header L becomes "L:" plus the name.
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh from the adapter, so rows outside the visible area are
			// included, unlike a scan of child views.
			View row = adapter.getView(i, null, list);
			TextView header = (TextView) row.findViewById(ViewIds.alpha);
			String name = ((TextView) row.findViewById(ViewIds.contact_name)).getText().toString();
			boolean shown = header != null && ((View) header.getParent()).getVisibility() == View.VISIBLE;
			rows.add(shown && header.getText().length() == 1 ? header.getText() + ":" + name : name);
		}
		return rows;
	}

	/**
	 * Matches the full text, including any member count such as "(1人)". On failure the error lists
	 * every row.
	 */
	private static View row(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(ViewIds.contact_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name + " in " + rows(list));
	}

	// ---- the jobs ----

	@Test
	public void teacherBrowsesSchoolClassAndParentsUnderLetters() throws Exception {
		ContactListScreen contacts = contactsOf(TEACHER);
		// The school row appears later than the rest of the list, hence this second wait.
		waitFor(() -> rows(contacts.groupListView).contains("实验小学"));
		List<String> rows = rows(contacts.groupListView);
		assertTrue(rows.toString(), rows.contains("一年级(1)班(1人)"));
		assertTrue(rows.toString(), rows.contains("L:李妈妈"));
		// Deleting a preset class from the swipe menu only raises a warning dialog, which is
		// checked by its text.
		row(contacts.groupListView, "一年级(1)班(1人)").findViewById(ViewIds.swipe_menu_delete).performClick();
		assertEquals(activity.getString(com.obnolio.xiaoxuntong.drawable.StringIds.delete_preset_class_contact_tip), dialogText());
	}

	@Test
	public void searchKeepsTheMatchesAndClearingShowsAllAgain() throws Exception {
		ContactListScreen contacts = contactsOf(PARENT);
		// The full count is taken before searching so that clearing can be compared against it.
		int all = contacts.groupListView.getAdapter().getCount();
		type(ViewIds.contact_search_bar, "王");
		assertEquals("[王老师]", rows(contacts.groupListView).toString());
		type(ViewIds.contact_search_bar, "钱");
		// A character no contact contains makes noResultText visible.
		assertEquals(View.VISIBLE, contacts.noResultText.getVisibility());
		click(ViewIds.search_clear_btn);
		assertEquals(all, contacts.groupListView.getAdapter().getCount());
		assertEquals(View.GONE, contacts.noResultText.getVisibility());
	}

	@Test
	public void friendDeletedFromTheSwipeMenuLeavesTheList() throws Exception {
		ContactListScreen contacts = contactsOf(PARENT);
		row(contacts.groupListView, "张爸爸").findViewById(ViewIds.swipe_menu_delete).performClick();
		// Confirming the delete removes the row, and ContactCache no longer holds user 2002.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !rows(contacts.groupListView).contains("张爸爸"));
		assertEquals(null, ContactCache.getInstance().getContact(2002));
	}

	@Test
	public void numberOfNobodyIsAnsweredByTheServersMessage() throws Exception {
		contactsOf(TEACHER);
		// Screen 21, opened by number, is the same StartScreen the popup menu reaches in the next
		// test.
		engine.showScreen(21);
		waitFor(() -> screen() instanceof StartScreen && screen().getView() != null);
		click(ViewIds.add_contact_btn);
		waitFor(() -> screen() instanceof PhoneNumberInputScreen && screen().getView() != null);
		type(ViewIds.input_phonenum, "13900000000");
		click(ViewIds.input_phonenum_start_find);
		// The toast uses its own view, so its text is read from new_data_toast_message rather than
		// with getTextOfLatestToast.
		waitFor(() -> ShadowToast.getLatestToast() != null && "该用户不存在".equals(((TextView) ShadowToast.getLatestToast()
				.getView().findViewById(ViewIds.new_data_toast_message)).getText().toString()));
	}

	@Test
	public void friendFoundByPhoneIsAskedWithANote() throws Exception {
		ContactListScreen contacts = contactsOf(TEACHER);
		contacts.topBar.getRightBtn().performClick();
		contacts.popupMenu.getContentView().findViewById(ViewIds.pop_menu_item_add_newfriend).performClick();
		waitFor(() -> screen() instanceof StartScreen && screen().getView() != null);
		click(ViewIds.add_contact_btn);
		waitFor(() -> screen() instanceof PhoneNumberInputScreen && screen().getView() != null);
		type(ViewIds.input_phonenum, STRANGER);
		click(ViewIds.input_phonenum_start_find);
		waitFor(() -> screen() instanceof ContactDetailFragment && screen().getView() != null);
		click(ViewIds.add_new_contact_rl);
		// The note is typed in the detail fragment's own dialog and sent with the friend request.
		EditText note = (EditText) ((ContactDetailFragment) screen()).dialog.findViewById(ViewIds.input_editext);
		note.setText("王老师");
		((ContactDetailFragment) screen()).dialog.findViewById(ViewIds.input_ok).performClick();
		waitFor(() -> dialog() != null);
		assertEquals(activity.getString(com.obnolio.xiaoxuntong.drawable.StringIds.wait_contact_verify), dialogText());
		// After the waiting-for-verification dialog appears, user 2002 joins the cache with friend
		// state 3.
		waitFor(() -> ContactCache.getInstance().getContact(2002) != null);
		assertEquals(3, ContactCache.getInstance().getContact(2002).getFriendState());
	}

	@Test
	public void friendRequestOfAnotherUserIsSeenAndAccepted() throws Exception {
		ContactListScreen contacts = contactsOf(TEACHER);
		// A second NetClient, running on the main looper's handler, connects to the port parsed
		// from the property set in start and acts as the STRANGER account.
		NetClient other = new NetClient(new android.os.Handler(Looper.getMainLooper()), "127.0.0.1",
				Integer.parseInt(System.getProperty(MessageService.SERVER_PROPERTY).split(":")[1]));
		other.reconnect();
		waitFor(other::isConnected);
		UserAccountInfo login = new UserAccountInfo();
		// Logs in with command 0x1201 and then sends 0x1209, naming the teacher 1001 as guest
		// along with the note. The frames are sent in that order.
		login.command = 0x1201;
		login.phoneNumber = STRANGER;
		login.password = "Parent2024two";
		other.send(login.encode());
		VerifyRequest ask = new VerifyRequest();
		ask.command = 0x1209;
		ask.guest = 1001;
		ask.verifyStr = "张小红的爸爸";
		other.send(ask.encode());
		waitFor(() -> rows(contacts.groupListView).contains("新的好友"));
		assertEquals(View.VISIBLE, row(contacts.groupListView, "新的好友").findViewById(ViewIds.new_icon).getVisibility());
		// Position 0 is clicked with no view, which relies on the new-friends row being first.
		contacts.groupListView.performItemClick(null, 0, 0);
		waitFor(() -> screen() instanceof NewContactVerifyScreen && screen().getView() != null);
		ListView requests = (ListView) screen().getView().findViewById(ViewIds.new_contact_list);
		View request = requests.getAdapter().getView(0, null, requests);
		assertEquals("张小红的爸爸", ((TextView) request.findViewById(ViewIds.new_contact_verify)).getText().toString());
		request.findViewById(ViewIds.add_contact_comfirm_btn).performClick();
		// Accepting shows a progress dialog at once. It closes when the server has answered, by
		// which time user 2002's friend state is 1.
		assertTrue(screen().isProgressDialogShow());
		waitFor(() -> !screen().isProgressDialogShow() && ContactCache.getInstance().getContact(2002).getFriendState() == 1);
		// The row is rebuilt from the adapter to see the answered state.
		View answered = requests.getAdapter().getView(0, null, requests);
		assertEquals(View.VISIBLE, answered.findViewById(ViewIds.new_contact_state).getVisibility());
		other.shutdown();
	}

	@Test
	public void syncOfAllContactsBringsTheBookBackWithProgress() throws Exception {
		ContactListScreen contacts = contactsOf(PARENT);
		// Empties stored contacts and reloads both the cache and the list, so the teacher is
		// missing before the sync.
		AppDatabaseHelper.getDatabase().delete("contact_table", null, null);
		ContactCache.getInstance().refresh();
		contacts.refresh(true);
		assertFalse(rows(contacts.groupListView).toString().contains("王老师"));
		contacts.topBar.getRightBtn().performClick();
		contacts.popupMenu.getContentView().findViewById(ViewIds.pop_menu_item_refresh).performClick();
		// The refresh item asks first, and here the negative button is the one that starts the
		// full sync.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> rows(contacts.groupListView).toString().contains("王老师"));
		String syncing = activity.getString(com.obnolio.xiaoxuntong.drawable.StringIds.txt_sync_all_contact);
		boolean progressShownThenClosed = false;
		// The sync's progress dialog is found among all shown dialogs by its message text, and it
		// must be closed by the end.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			progressShownThenClosed |= d instanceof ProgressDialog && !d.isShowing()
					&& syncing.equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()));
		}
		assertTrue(progressShownThenClosed);
	}

	@Test
	public void detailsCallOpenAChatAndTakeARemarkName() throws Exception {
		ContactListScreen contacts = contactsOf(PARENT);
		row(contacts.groupListView, "王老师").findViewById(ViewIds.list_body).performClick();
		waitFor(() -> screen() instanceof ContactDetailFragment && screen().getView() != null);
		click(ViewIds.call_rl);
		Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
		// The call row starts a dial intent with the teacher's number as a tel: Uri.
		assertEquals("tel:13800000001", dial.getDataString());
		click(ViewIds.contact_detail_alias_edit_iv);
		((ContactDetailFragment) screen()).popupWindow.getContentView().findViewById(ViewIds.friend_remark_btn).performClick();
		waitFor(() -> screen() instanceof ChangeAliasScreen && screen().getView() != null);
		type(ViewIds.input_name, "班主任王老师");
		clickRight();
		waitFor(() -> screen() instanceof ContactDetailFragment && screen().getView() != null);
		// The saved remark becomes the name ContactCache returns for 1001.
		assertEquals("班主任王老师", ContactCache.getInstance().getContact(1001).getName());
		click(ViewIds.msg_rl);
		// The chat button sets the current topic to the contact's id, 1001, before the chat screen
		// appears.
		assertEquals(1001, MessageManager.getInstance().getCurTopic().id);
		waitFor(() -> screen() instanceof MessageListScreen && screen().getView() != null);
		// Back from the chat shows the detail again, and Back from there the contact list: the
		// detail the saved remark returned to is not stacked twice
		activity.onBackPressed();
		waitFor(() -> screen() instanceof ContactDetailFragment && screen().getView() != null);
		// As in the chat tests, getSelf gives 1001 here even though the app is logged in as the
		// parent.
		assertEquals(1001, ContactCache.getInstance().getSelf().getUserId());
		activity.onBackPressed();
		waitFor(() -> screen() instanceof ContactListScreen && screen().getView() != null);
	}

	@Test
	public void aTeachersDetailShowsTheClassesAndSubjectsTaught() throws Exception {
		ContactListScreen contacts = contactsOf(PARENT);
		row(contacts.groupListView, "王老师").findViewById(ViewIds.list_body).performClick();
		waitFor(() -> screen() instanceof ContactDetailFragment && screen().getView() != null);
		android.view.ViewGroup rows = (android.view.ViewGroup) screen().getView().findViewById(ViewIds.contact_detail_teacher_info_list);
		// The last row of the teacher info list holds the class and subject text.
		assertEquals("一年级(1)班 语文", ((TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(ViewIds.class_info)).getText().toString());
	}

	@Test
	public void teacherSeesTheOtherTeachersOfTheSchool() throws Exception {
		ContactListScreen contacts = contactsOf(TEACHER);
		waitFor(() -> rows(contacts.groupListView).contains("实验小学"));
		row(contacts.groupListView, "实验小学").findViewById(ViewIds.list_body).performClick();
		// The wait includes the list's adapter because the teachers load after the screen shows.
		// Only one other teacher is listed, under letter Z.
		waitFor(() -> screen() instanceof SameClassContactScreen && screen().getView() != null
				&& ((ListView) screen().getView().findViewById(ViewIds.contact_group_list)).getAdapter() != null);
		assertEquals("[Z:赵老师]", rows((ListView) screen().getView().findViewById(ViewIds.contact_group_list)).toString());
	}

	@Test
	public void groupIsCreatedWithACheckedNameRenamedAndDeleted() throws Exception {
		ContactListScreen contacts = contactsOf(TEACHER);
		row(contacts.groupListView, "我的群组").findViewById(ViewIds.list_body).performClick();
		waitFor(() -> screen() instanceof GroupListFragment && screen().getView() != null);
		// Screen 86 is opened by number, and CreateGroupScreen is the type checked.
		engine.showScreen(86);
		waitFor(() -> screen() instanceof CreateGroupScreen && screen().getView() != null);
		// A name containing a space is refused with the contains-space toast, and the screen stays
		// for another try.
		type(ViewIds.input_group_name, "家 委会");
		clickRight();
		assertEquals(activity.getString(com.obnolio.xiaoxuntong.drawable.StringIds.tip_error_contain_space),
				ShadowToast.getTextOfLatestToast());
		type(ViewIds.input_group_name, "家委会");
		clickRight();
		waitFor(() -> screen() instanceof GroupListFragment && screen().getView() != null);
		ListView groups = (ListView) screen().getView().findViewById(ViewIds.contact_group_lv);
		// The new group is listed with its member count, 0.
		assertEquals("[家委会(0人)]", rows(groups).toString());
		// selectGroup must name the group before screen 88 opens, because that screen renames the
		// selected group.
		ContactCache.getInstance().selectGroup(ContactCache.getInstance().getGroupByName("家委会"));
		engine.showScreen(88);
		waitFor(() -> screen() instanceof GroupNameScreen && screen().getView() != null);
		type(ViewIds.input_group_name, "家长委员会");
		clickRight();
		waitFor(() -> screen() instanceof GroupListFragment && screen().getView() != null);
		ListView renamed = (ListView) screen().getView().findViewById(ViewIds.contact_group_lv);
		assertEquals("[家长委员会(0人)]", rows(renamed).toString());
		row(renamed, "家长委员会(0人)").findViewById(ViewIds.swipe_menu_delete).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion counts as done once the adapter has no rows left.
		waitFor(() -> renamed.getAdapter().getCount() == 0);
	}
}
