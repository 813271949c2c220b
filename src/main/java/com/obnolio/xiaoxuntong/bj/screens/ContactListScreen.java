/*
 * Shows the user's address book as one list in which every row is a BaseItem, and the item's
 * sequence value picks how the row is drawn. The rows are the new-contact, public-account and
 * group-message entries, schools, class groups, and contacts ordered by pinyin. The list is
 * rebuilt from the shared ContactCache, by buildItemsWithFamilies for teachers and by
 * buildContactItems otherwise, both in onCreateView and on each refresh. Server replies arrive in
 * handleMessage, which updates the SQLite tables and the cache, in that order or the reverse,
 * before calling refresh. A letter bar jumps to the first contact with the touched initial and
 * flashes the letter in an overlay window, and each row's swipe menu carries a delete button.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.microschool.protocol.ContactIdRequest;
import com.obnolio.microschool.protocol.GroupIdRequest;
import com.obnolio.microschool.protocol.GroupUpdateRequest;
import com.obnolio.microschool.protocol.ProtocolMarker;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.SchoolInfo;
import com.obnolio.microschool.protocol.SchoolTeachersResponse;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.beijing.widget.MyLetterListView;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.contact.BaseItem;
import com.obnolio.xiaoxuntong.bj.contact.ChildContact;
import com.obnolio.xiaoxuntong.bj.contact.ClassEntry;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.NameList;
import com.obnolio.xiaoxuntong.bj.contact.ParentContact;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.message.ContactDao;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.StringUtils2;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

@SuppressLint("HandlerLeak")
public class ContactListScreen extends BaseFragment implements DatabaseMarker,ProtocolMarker{
	ListView groupListView;
	/**
	 * Points at ContactCache.getInstance() from onCreateView onward and is the source of every row
	 * that the two build methods produce.
	 */
	ContactCache contactData;
	/**
	 * overlayHandler and hideOverlayTask are created in onCreateView and used only by
	 * LetterChangeListener to hide the letter overlay after a delay.
	 */
	private Handler overlayHandler;
	private OverlayHideTask hideOverlayTask;
	/**
	 * Stays null until onCreateView, so filterContacts and refresh return early when they are
	 * called before the view exists.
	 */
	ContactAdapter adapter;
	/**
	 * Built once by initPopMenu and reused. PopMenuClickListener dismisses it after either entry
	 * is clicked.
	 */
	PopupWindow popupMenu = null;
	private TextView overlayText;
	MyLetterListView letterListView;
	EditText searchBar;
	ImageView searchTipImage;
	Button clearButton;
	/**
	 * The full current row list. refresh replaces it as a whole, and filterContacts scans it for
	 * matches.
	 */
	Vector<BaseItem> items;
	TextView noResultText = null;
	TextView searchTipText;
	/**
	 * Saved under "pos" by onSaveInstanceState. onCreateView reads the value back and selects that
	 * row when it is zero or more.
	 */
	int position;
	Context context;
	TopBar topBar;
	/**
	 * Obtained from AppDatabaseHelper in onCreateView. Every statement in handleMessage limits its
	 * rows to the signed-in user through the userId column.
	 */
	private SQLiteDatabase database;

	/**
	 * Maps a ChildContact's getChildUserId to the ParentContact that groups the children sharing
	 * that id. buildItemsWithFamilies clears and refills it on each call.
	 */
	private Map<Long, ParentContact> familyByGroupId = new HashMap<Long, ParentContact>();
	/**
	 * Runs the delayed runnable posted by requestGroup.
	 */
	private final Handler handler = new Handler();
	/**
	 * Selects which child of a ParentContact bindSwipeMenu wires the delete button to. It starts
	 * at 0, which is the first child.
	 */
	int subIndex = 0;

	/**
	 * Sends a GroupIdRequest carrying the group's classId, but only when checkNetConnected()
	 * returns true, and shows a progress indicator. The reply is handled in the GroupIdRequest
	 * branch of handleMessage, which clears awaitingGroupRequest and deletes the group locally.
	 */
	final void requestGroup(ClassGroup group) {
		if (checkNetConnected()) {
			GroupIdRequest request = new GroupIdRequest();
			request.command = 4673;
			request.groupId = group.classId;
			engine.sendToService(new ServiceRequest(1, 0, request.encode()));
			awaitingGroupRequest = true;
			showInProgress(R.string.wait, true, true);
			// The runnable fires 10 * 1000 = 10000 ms later whether or not a reply has arrived.
			// handleMessage clears awaitingGroupRequest when the reply comes in.
			handler.postDelayed(new NetworkDisabledNotifier(this), 10 * 1000);
		}
	}

	/**
	 * Chooses the delete button's listener by row kind. For sequence 1 rows, a ParentContact is
	 * resolved to its child at subIndex. A selected NameList or ChildContact gets the listener
	 * that takes only the row view, and an unselected contact gets DeleteContactClickListener3
	 * with the contact. Selected contacts of any other kind, and sequences other than 0 and 1, get
	 * no new listener.
	 */
	private void bindSwipeMenu(SwipeMenuLayout parent, final BaseItem sender) {
		Button delButton = (Button) parent
				.findViewById(R.id.swipe_menu_delete);
		if (sender.getSequence() == 1) {
			Contact contact;
			if (sender instanceof ParentContact) {
				ParentContact family = (ParentContact) sender;
				contact = (Contact) family.getChildren().get(subIndex);
			} else {
				contact = (Contact) sender;
			}
			if (contact.isSelected()) {
				if (contact instanceof NameList) {
					delButton
							.setOnClickListener(new DeletePresetContactClickListener(
									this, parent));
				} else if (contact instanceof ChildContact) {
					delButton.setOnClickListener(new DeleteContactClickListener2(
							this, parent));
				}
			} else {
				delButton.setOnClickListener(new DeleteContactClickListener3(
						this, contact, parent));
			}
		} else if (sender.getSequence() == 0) {
			if (sender instanceof ClassEntry) {
				delButton.setOnClickListener(new DeleteContactClickListener4(
						this, parent));
			} else {
				// Every sequence 0 row that is not a ClassEntry is cast to ClassGroup, so any
				// other type would throw ClassCastException here.
				ClassGroup group = (ClassGroup) sender;
				delButton.setOnClickListener(new DeleteGroupClickListener2(
						this, group, parent));
			}
		}
	}

	/**
	 * getView runs this before bindSwipeMenu. Swiping is first turned off because row views are
	 * recycled and could still carry the setting of an earlier item. It is turned back on only for
	 * sequence 0 rows and for sequence 1 rows that are ParentContact, NameList or ChildContact. A
	 * plain Contact at sequence 1 therefore cannot swipe.
	 */
	private void configureSwipeMenu(SwipeMenuLayout parent, BaseItem sender) {
		parent.setSwipeEnable(false);
		Button delButton = (Button) parent
				.findViewById(R.id.swipe_menu_delete);
		if (sender.getSequence() == 2) {
			return;
		} else if (sender.getSequence() == 1) {
			Contact contact = (Contact) sender;
			if (contact instanceof ParentContact || contact instanceof NameList
					|| contact instanceof ChildContact) {
				delButton.setText(getResources().getString(R.string.delete_contact));
				parent.setSwipeEnable(true);
			}
		} else if (sender.getSequence() == 0) {
			delButton.setText(getResources().getString(R.string.delete_group));
			parent.setSwipeEnable(true);
		}
	}

	/**
	 * True from requestGroup until the GroupIdRequest reply reaches handleMessage.
	 */
	boolean awaitingGroupRequest = false;
	/**
	 * Created in onCreateView and refilled by filterContacts.
	 */
	public Vector<BaseItem> searchResults = null;

	/**
	 * Shared by both popup entries. Add-new-friend opens screen 21, and refresh asks for
	 * confirmation before syncing. The popup is dismissed after any click.
	 */
	public class PopMenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.pop_menu_item_add_newfriend) {
				engine.showScreen(21);
			} else if (v.getId() == R.id.pop_menu_item_refresh) {
				showSyncContactDialog();
			}
			popupMenu.dismiss();
		}

	}

	/**
	 * Asks for the school list with schoolId 0. Only onCreateView calls this, and only for
	 * teachers. The SchoolTeachersResponse reply fills schools and refreshes, which adds one
	 * sequence 6 row per school.
	 */
	private void requestSchoolList() {
		SchoolTeachersResponse request = new SchoolTeachersResponse();
		request.command = 4711;
		request.schoolId = 0;
		engine.sendToService(new ServiceRequest(1, 0, request.encode()));
	}

	/**
	 * The positive button is labelled cancel and gets SyncCancelClickListener. The negative button
	 * is labelled confirm and gets SyncContactsClickListener, which is the one that syncs.
	 */
	private void showSyncContactDialog() {
		new AlertDialog.Builder(engine.getActivity())
				.setTitle(getString(R.string.tip))
				.setMessage(R.string.confirm_sync_contact)
				.setPositiveButton(getString(R.string.cancel), new SyncCancelClickListener(this))
				.setNegativeButton(getString(R.string.confirm), new SyncContactsClickListener(ContactListScreen.this)).show();

	}

	/**
	 * Builds for each row the same text its list label shows and keeps the rows whose text
	 * contains key. String.contains matches case-sensitively and anywhere in the string. When
	 * adapter is null or items is empty, the method returns before clearing, so searchResults
	 * keeps its earlier contents.
	 */
	public void filterContacts(String key) {
		if (adapter == null) {
			return;
		}

		int count = items.size();
		if (count == 0) {
			return;
		}

		searchResults.clear();

		// The rows are those of the whole list: while searching the adapter shows searchResults,
		// which is emptied here.
		for (int i = 0; i < count; i++) {
			BaseItem sender = items.get(i);
			String val = "";
			switch (sender.getSequence()) {
				case 0:
					ClassGroup group = (ClassGroup) sender;
					// The member count is part of the matched text. A group "三班" with 30 members
					// is matched as "三班(30" followed by the person string and ")", so the key "30"
					// also finds it.
					val = group.className + "(" + group.members.size() + getString(R.string.person) + ")";
					break;
				case 1:
					Contact contact = (Contact) sender;
					if (contact instanceof ParentContact) {
						ParentContact family = (ParentContact) contact;
						val = family.getDisplayTitle() + "(" + family.getChildren().size() + getString(R.string.person) + ")";
					} else {
						val = contact.getName();
					}
					break;
				case 2:
					val = getString(R.string.new_contact);
					break;
				case 3:
					contact = (Contact) sender;
					val = contact.getName();
					break;
				case 4:
					val = getString(R.string.pubaccount_txt);
					break;
				case 5:
					val = getString(R.string.group_message_txt);
					break;
				case 6:
					contact = (Contact) sender;
					val = contact.getDisplayName();
					break;

			}
			// Any string contains "", so an empty key adds every row. A sequence outside 0 to 6
			// leaves val as "" and matches only the empty key.
			if (val.contains(key)) {
				searchResults.add(sender);
			}
		}

	}

	/**
	 * Posted by LetterChangeListener to hide the letter overlay.
	 */
	private class OverlayHideTask implements Runnable {
		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}


	/**
	 * Scrolls to the first contact whose initial is the touched letter and shows that letter in
	 * the overlay. A letter with no contact returns -1 and changes nothing.
	 */
	private class LetterChangeListener implements MyLetterListView.OnLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			int position = adapter.getLetterPosition(s);
			if (position != -1) {
				groupListView.setSelection(position);
				overlayText.setText(s);
				overlayText.setVisibility(View.VISIBLE);

				// Dropping the pending hide before posting a new one keeps a single timer. The
				// overlay stays up while the finger slides across letters and vanishes 1500 ms
				// after the last change.
				overlayHandler.removeCallbacks(hideOverlayTask);
				overlayHandler.postDelayed(hideOverlayTask, 1500);
			}
		}
	}

	/**
	 * Builds the list for non-teachers in this order: the new-contact entry only when friends
	 * exist, the public-account entry always, then groups, teachers and strangers in the cache's
	 * own order, without sorting.
	 */
	public Vector<BaseItem> buildContactItems() {
		Vector<BaseItem> items = new Vector<BaseItem>();

		if (contactData.getFriends().size() > 0) {
			BaseItem item = new BaseItem();
			item.setSequence(2);
			items.add(item);
		}
		BaseItem item = new Contact((byte) 4);
		item.setSequence(4);
		items.add(item);


		if (contactData.getGroups().size() > 0) {
			for (ClassGroup group : contactData.getGroups()) {
				items.add(group);
			}
		}

		if (contactData.getTeachers().size() > 0) {
			for (Contact teacher : contactData.getTeachers()) {
				items.add(teacher);
			}
		}

		if (contactData.getStrangers().size() > 0) {
			for (Contact stranger : contactData.getStrangers()) {
				// A stranger who is also a teacher is skipped, so it appears once, in the teacher
				// block. List.contains relies on Contact.equals for this check.
				if (!contactData.getTeachers().contains(stranger)) {
					items.add(stranger);
				}
			}
		}
		return items;
	}

	/**
	 * Compares upper-cased pinyin one char at a time by UTF-16 value, with no locale collation.
	 * When one string is a prefix of the other, the shorter sorts first, so "li" comes before
	 * "liu". A null contact or null pinyin compares as 0, which means equal.
	 */
	public class ContactNameComparator implements Comparator<Contact> {

		@Override
		public int compare(Contact o1, Contact o2) {
			if (o1 == null || o2 == null || o1.getPinyin() == null || o2.getPinyin() == null) {
				return 0;
			}
			char[] chars1 = o1.getPinyin().toUpperCase().toCharArray();
			char[] chars2 = o2.getPinyin().toUpperCase().toCharArray();
			int len = Math.min(chars1.length, chars2.length);

			for (int index = 0; index < len; index++) {
				if (chars1[index] < chars2[index]) {
					return -1;
				} else if (chars1[index] > chars2[index]) {
					return 1;
				}
			}

			if (chars1.length < chars2.length) {
				return -1;
			} else if (chars1.length > chars2.length) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Builds the list for teachers in this order: new contacts (only when friends exist), public
	 * account, group messages, one sequence 6 row per school, then class groups. Strangers come
	 * last, grouped into families and sorted by pinyin. schools is null until the school reply
	 * arrives, and then no school rows are added.
	 */
	public Vector<BaseItem> buildItemsWithFamilies() {
		Vector<BaseItem> items = new Vector<BaseItem>();

		if (contactData.getFriends().size() > 0) {
			BaseItem item = new BaseItem();
			item.setSequence(2);
			items.add(item);
		}

		BaseItem item = new Contact((byte) 4);
		item.setSequence(4);
		items.add(item);
		
		item = new Contact((byte) 5);
		item.setSequence(5);
		items.add(item);

		if (schools != null && schools.size() > 0) {
			for (SchoolInfo school : schools) {
				Contact schoolContact = new Contact((byte) 6);
				schoolContact.setSequence(6);
				schoolContact.setUserId(school.schoolId);
				schoolContact.setDisplayName(school.schoolName);
				items.add(schoolContact);
			}
		}

		if (contactData.getClasses().size() > 0) {
			for (ClassGroup group : contactData.getClasses()) {
				items.add(group);
			}
		}

		// ChildContacts with a positive getChildUserId are grouped by it. The first child with a
		// given id is listed by itself, and its ParentContact is only recorded in the map. A
		// second child with the same id swaps that lone child in the list for the family. For
		// example, A and B with id 7 give [A] and then [family(A,B)]. Later children only join the
		// family, so a family row appears only once it has two or more children.
		if (contactData.getStrangers().size() > 0) {
			familyByGroupId.clear();
			List<Contact> strangers = new ArrayList<Contact>();
			for (Contact contact : contactData.getStrangers()) {
				if (contact instanceof ChildContact) {
					ChildContact child = (ChildContact) contact;
					long groupId = child.getChildUserId();
					if (groupId > 0) {
						if (familyByGroupId.containsKey(groupId)) {
							ParentContact family = familyByGroupId.get(groupId);
							if (family.getChildren().size() == 1) {
								strangers.remove(family.getChildren().get(0));
								strangers.add(family);
							}
							family.getChildren().add(child);
							// Stores the same family under the same key again, so the map is
							// unchanged.
							familyByGroupId.put(child.getChildUserId(), family);
						} else {
							ParentContact family = new ParentContact(child);
							family.getChildren().add(child);
							familyByGroupId.put(child.getChildUserId(), family);
							strangers.add(child);
						}
					} else {
						strangers.add(contact);
					}
				} else {
					strangers.add(contact);
				}
			}
			// Families sort by the ParentContact's own getPinyin, mixed in with the single
			// contacts.
			Collections.sort(strangers, new ContactNameComparator());
			items.addAll(strangers);
		}
		return items;
	}

	/**
	 * Inflates a fresh menu view and wires both entries on every call. The PopupWindow is created
	 * only while popupMenu is null, so it keeps the view from the first call.
	 */
	public void initPopMenu() {
		View popupView = LayoutInflater.from(engine.getActivity()).inflate(
				R.layout.contact_pop_menu, null);
		View addNewPerson = popupView.findViewById(R.id.pop_menu_item_add_newfriend);
		addNewPerson.setOnClickListener(new PopMenuClickListener());
		View refreshItem = popupView.findViewById(R.id.pop_menu_item_refresh);
		refreshItem.setOnClickListener(new PopMenuClickListener());
		if (popupMenu == null) {
			// measure(0, 0) passes MeasureSpec.UNSPECIFIED in both directions, so the window is
			// sized to the view's natural width and height.
			popupView.measure(0, 0);
			popupMenu = new PopupWindow(popupView,
					popupView.getMeasuredWidth(),
					popupView.getMeasuredHeight(), true);
			Drawable dwBg = new BitmapDrawable();
			popupMenu.setBackgroundDrawable(dwBg);
		}
		// The window is outside-touchable and focusable, so a touch outside it dismisses it.
		// ContactPopupDismissListener runs on every dismissal.
		popupMenu.setOutsideTouchable(true);
		popupMenu.setFocusable(true);
		popupMenu.setOnDismissListener(new ContactPopupDismissListener(this));
	}

	/**
	 * Takes the ProtocolMessage stored under "pack" and handles it by its type. The checks are
	 * separate ifs, so a message that matched more than one type would run more than one branch.
	 * contactUid scopes every SQL statement to the signed-in user.
	 */
	@Override
	public void handleMessage(Bundle data) {
		ProtocolMessage pdu = (ProtocolMessage) data.get("pack");
		long contactUid = UserFileCache.getInstance().getUserSession().getUserId();
		
		// Reply to requestGroup. It removes the group's member rows and group row for this user,
		// drops the group from the cache and deletes the group's conversation before refreshing.
		if (pdu instanceof GroupIdRequest) {
			awaitingGroupRequest = false;
			GroupIdRequest p = (GroupIdRequest) pdu;
			String[] args = {
						"" + p.groupId,
					""+ contactUid };
			database.execSQL("delete from group_member_table where group_id=? and userId=? ",
					args);
			database.execSQL("delete from group_table where group_id=? and userId=? ",
					args);
			contactData.getGroups().remove(
					contactData.getGroupById(p.groupId));
			
			Conversation conversation = MessageManager.getInstance().findTopic(
					p.groupId, (short) 1);
		
			MessageManager.getInstance().deleteTopic(conversation);
			
			cancelInProgress();
			refresh(true);

		}

		// On errorCode 0, the group being created is ContactCache's selected group. It is saved
		// only when no group_table row exists yet for the returned id and this user, and a
		// duplicate is logged and skipped. Both paths refresh. Any other errorCode shows
		// errorInfo.
		if (pdu instanceof GroupUpdateRequest) {
			GroupUpdateRequest p = (GroupUpdateRequest) pdu;
			if (pdu.errorCode == 0) {
				ClassGroup group = ContactCache.getInstance()
						.getSelectedGroup();
				if (group != null) {

					String[] args = {
							"" + p.groupId,
							""+ contactUid };
					
					Cursor cursor = database.rawQuery("select * from group_table where group_id = ? and userId=? ",args);

					if(cursor.getCount() == 0){
					// The server's group id replaces classId before anything is saved, so the
					// database row and the cached ClassGroup carry the same id.
					group.classId = p.groupId;
					String groupName = group.className;
					String groupPinyinName = CommonUtil2
							.getPinyinInitial(groupName);

					Object objs[] = {
							group.classId,
							groupName,
							groupPinyinName,
							contactUid};
					database.execSQL(
							"insert into group_table(group_id,group_name,group_pinyin_name, userId) values (?,?,?,?)",objs);

					
					// save to sqlite database
					for (Contact _contact : group.members) {
						// One member row per entry in group.members. The same member listed twice
						// gives two rows.
						Object objs2[] =  {
								p.groupId,
								_contact.getUserId(),
							contactUid};
						database.execSQL(
								"insert into group_member_table(group_id,group_member_id,userId)values (?,?,?)",
								objs2);
					}
						ContactCache.getInstance().getGroups().add(group);	
						cancelInProgress();
					}else{
						LogUtils2.logErrorWithTag("LXC", "the group has exit");
						cancelInProgress();
					}
					// Closes the cursor on both the new-group and the already-existing paths.
					cursor.close();
					refresh(false);
				}
			} else {
				cancelInProgress();
				showNotifiyDialog(p.errorInfo);
			}
		}

		// Maps the server contactId to the local contact_id through contact_table. When a match is
		// found, the contact is removed from every group that group_member_table lists it in, from
		// the strangers list and from the cache. Its rows in four tables and its conversation are
		// then deleted. With or without a match, the progress indicator is cancelled and the list
		// refreshed.
		if (pdu instanceof ContactIdRequest) {
			ContactIdRequest p = (ContactIdRequest) pdu;
			
			String[] args = {
						""+p.contactId,
					""+contactUid};
			
			Cursor cursor = database.rawQuery("select * from contact_table where contact_server_id = ? and userId=? ",
					args);
			
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				long contactId = cursor.getLong(cursor
						.getColumnIndex("contact_id"));
				// The lookup cursor is closed before the variable is reused for the membership
				// query. The close after the if block then closes the membership cursor when a
				// match was found, and the lookup cursor otherwise.
				cursor.close();
				String[] argumentsA1= {
						""+ contactId,
					""+	contactUid};
				cursor = database.rawQuery(
						"select * from group_member_table where group_member_id =?  and userId=? ", argumentsA1);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					long _groupId = cursor
							.getLong(cursor
									.getColumnIndex("group_id"));
					// Assumes every group_id listed for this member is present in the cache,
					// because getGroupById's result is dereferenced without a check.
					contactData.getGroupById(_groupId).members.remove(contactData
							.getContact(contactId));
					cursor.moveToNext();
				}

				Contact delContact = contactData.getContact(contactId);
				if (delContact != null) {
					contactData.getStrangers().remove(delContact);
					contactData.evictContact(delContact);
				}
				
				// The membership rows are deleted after the loop above has read them to update the
				// cached groups.
				database.execSQL("delete from group_member_table where group_member_id=? and userId=? ",
						argumentsA1);
				database.execSQL("delete from contact_table where contact_id=? and userId=? ", argumentsA1);
				database.execSQL("delete from teacher_info_table where contact_id=? and userId=? ", argumentsA1);
				database.execSQL("delete from parent_info_table where contact_id=? and userId=? ", argumentsA1);
				
				// delete conversation
				Conversation conversation = MessageManager.getInstance().findTopic(
						contactId, (short) 100);
				if(conversation != null){
					// Subtracts this conversation's unread count from the total before deleting
					// it, so a conversation with 3 unread lowers the total by 3.
					if(conversation.unreadCount > 0){
						MessageManager.getInstance().decreaseUnread(conversation.unreadCount);
					}
					MessageManager.getInstance().deleteTopic(conversation);
				}
			}
			cursor.close();
			cancelInProgress();
			refresh(true);
		}
		
		// Stores the received school list and rebuilds the rows. For teachers, the rebuild adds a
		// sequence 6 row per school.
		if (pdu instanceof SchoolTeachersResponse) {
			SchoolTeachersResponse p = (SchoolTeachersResponse) pdu;

			if (p != null) {
				schools = p.schoolinfos;

				refresh(true);
			}

		}
	}

	/**
	 * Null until the first SchoolTeachersResponse. buildItemsWithFamilies skips it while it is
	 * null or empty.
	 */
	private List<SchoolInfo> schools;

	/**
	 * Renders the list set through setItems. getCount and getView require that list to be set.
	 * hideTitles hides every section header when true.
	 */
	public class ContactAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean hideTitles;
		private Vector<BaseItem> items;
		final ContactListScreen screen = ContactListScreen.this;

		public ContactAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		/**
		 * Returns the index of the first sequence 1 contact whose pinyin starts with letter,
		 * ignoring case, or -1. For non-teachers, selected NameList contacts are skipped because
		 * they sit under the child-teacher header. For rows [new contact, public account, group,
		 * Wang...], the letter "w" gives 3.
		 */
		public int getLetterPosition(String letter) {
			int index = 0;
			for (BaseItem item : items) {
				if (item.getSequence() == 1) {
					Contact contact = (Contact) item;
					if (!engine.isTeacher()) {
						if (contact.isSelected() && contact instanceof NameList) {
							continue;
						}
					}
					String py = contact.getPinyin();
					// Contacts with empty pinyin have no initial and can never be reached from the
					// letter bar.
					if (py.length() < 1) {
						continue;
					}
					if (py.substring(0, 1).equalsIgnoreCase(letter)) {
						index = items.indexOf(item);
						return index;
					}
				}
			}
			return -1;
		}

		/**
		 * Collects each distinct upper-cased initial of the sequence 1 contacts, using the same
		 * skips as getLetterPosition. The letters come in the order they first appear in the rows,
		 * not alphabetically, and feed the letter bar.
		 */
		public Vector<String> getSectionLetters() {
			Vector<String> letters = new Vector<String>();
			for (BaseItem item : items) {
				if (item.getSequence() == 1) {
					Contact contact = (Contact) item;
					if (!engine.isTeacher()) {
						if (contact.isSelected() && contact instanceof NameList) {
							continue;
						}
					}
					String py = contact.getPinyin();
					if (py.length() < 1) {
						continue;
					}
					String letter = py.substring(0, 1).toUpperCase(
							Locale.getDefault());
					if (!letters.contains(letter)) {
						letters.add(letter);
					}
				}
			}
			return letters;
		}

		public void setItems(Vector<BaseItem> items) {
			this.items = items;
		}

		public void setHideTitles(boolean val) {
			this.hideTitles = val;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		/**
		 * Reuses the ViewHolder kept in the view's tag. Because a recycled row may carry the state
		 * of another item, the badge, expand icon and footer are reset before each row is drawn. A
		 * section header is shown on the first row of each run of the same sequence, and within
		 * contacts it is also shown when the initial changes.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FavoriteHolder holder;
			View view = convertView;
			if (convertView == null) {
				holder = new FavoriteHolder();
				view = inflater.inflate(R.layout.contact_list_item, null);
				holder.avatar = (ImageView) view
						.findViewById(R.id.contact_avatar);
				holder.name = (TextView) view
						.findViewById(R.id.contact_name);
				holder.count = (TextView) view
						.findViewById(R.id.contact_signature);
				holder.title = (TextView) view.findViewById(R.id.alpha);
				holder.titleBar = (LinearLayout) view
						.findViewById(R.id.list_title);
				holder.preview = (TextView) view.findViewById(R.id.new_icon);
				holder.icon = (ImageView) view
						.findViewById(R.id.contact_expand_control_iv);
				holder.footer = (LinearLayout) view
						.findViewById(R.id.expand_container_ll);
				holder.swipeMenu = (SwipeMenuLayout) view
						.findViewById(R.id.swipe_menu_wrapper);
				holder.listBody = (RelativeLayout) view
						.findViewById(R.id.list_body);
				view.setTag(holder);
			} else {
				holder = (FavoriteHolder) view.getTag();
			}
			((RoundCornerImageView)holder.avatar).setShowVipIcon(false);
			Context context = view.getContext();
			BaseItem sender = items.get(position);
			if(sender instanceof Contact){
				Contact contact = (Contact) sender;
				if(contact.position == 	1){
					((RoundCornerImageView)holder.avatar).setShowCharge(true);
				}else{
					((RoundCornerImageView)holder.avatar).setShowCharge(false);
				}
			}
			BaseItem previous = null;

			if (position > 0) {
				previous = items.get(position - 1);
			}

			holder.preview.setVisibility(View.GONE);
			holder.icon.setVisibility(View.INVISIBLE);
			holder.footer.setVisibility(View.GONE);
			holder.listBody.setClickable(true);
			final long id = holder.listBody.getId();
			// A new click listener is created on each bind so that it holds this row's current
			// position.
			holder.listBody.setOnClickListener(new ItemViewClickListener(this,view, position, id));
			final int seq = sender.getSequence();

			if (seq == 2) {
				holder.avatar.setImageResource(DrawableIds.new_contact);
				holder.name.setText(R.string.new_contact);
				holder.count.setVisibility(View.GONE);
				holder.titleBar.setVisibility(View.GONE);
				// The new-contact row shows a count badge only when ContactDao reports more than
				// zero notices.
				int newNum = ContactDao.getInstance().getNewContactNoticeCount();
				if(newNum >0){
					holder.preview.setText(""+newNum);
					holder.preview.setVisibility(View.VISIBLE);
				}
			} else if (seq == 4) {
				holder.avatar.setImageResource(DrawableIds.pub_account);
				holder.name.setText(R.string.pubaccount_txt);
				holder.count.setVisibility(View.GONE);
				holder.titleBar.setVisibility(View.GONE);
			}else if(seq == 5){
				holder.avatar.setImageResource(DrawableIds.custom_group_enfold);
				holder.name.setText(R.string.group_message_txt);
				holder.count.setVisibility(View.GONE);
				holder.titleBar.setVisibility(View.GONE);
			} else if (seq == 0) {
				ClassGroup group = (ClassGroup) sender;
				holder.name.setText(group.className + "(" + group.members.size() + context.getString(R.string.person) +")");
				holder.count.setVisibility(View.GONE);
				holder.avatar.setImageResource(DrawableIds.group_avatar_default_mid);
				// Only the first of consecutive group rows shows the "my group" header. The school
				// rows below use the same rule for "my school".
				if (previous != null
						&& previous.getSequence() == sender.getSequence())
					holder.titleBar.setVisibility(View.GONE);
				else {
					holder.titleBar.setVisibility(View.VISIBLE);
					holder.title.setText(R.string.my_group);
				}
			} else if (seq == 6) {
				holder.avatar.setImageResource(DrawableIds.same_class_contact);
				Contact contact = (Contact) sender;
				if (previous != null
						&& previous.getSequence() == sender.getSequence()) {
					holder.titleBar.setVisibility(View.GONE);
				} else {
					holder.titleBar.setVisibility(View.VISIBLE);
					holder.title.setText(R.string.my_school);
				}
				holder.avatar.setImageResource(DrawableIds.same_class_contact);
				holder.name.setText(contact.getDisplayName());
				holder.count.setVisibility(View.GONE);
			} else if (seq == 1) {

				Contact contact = (Contact) sender;
				// A family row shows its title and child count. With two or more children, it
				// lists each child in an expandable footer, and the family's isChecked state
				// decides whether the footer is open.
				if (contact instanceof ParentContact) {
					ParentContact family = (ParentContact) contact;
					holder.name.setText(family.getDisplayTitle() + "("
							+ family.getChildren().size() + "人)");
					LogUtils2.logWarning("dcc", "position=" + position
							+ ", c instanceof Family " + contact.getPinyin()
							+ ", c instanceof Family " + family.getPinyin());
					if (family.getChildren().size() > 1) {
						holder.icon.setVisibility(View.VISIBLE);
						holder.footer.removeAllViews();
						for (int i = 0; i < family.getChildren().size(); i++) {
							final ChildContact c = family
									.getChildren().get(i);
							LinearLayout subItem = (LinearLayout) inflater
									.inflate(R.layout.contact_list_sub_item,
											null);
							final TextView childName = (TextView) subItem
									.findViewById(R.id.contact_name);
							childName.setText(c.getName());
							// Each child line gets its own click listener bound to that child, and
							// a long-click listener bound to its index i and the row view.
							subItem.setOnClickListener(new DeleteItemClickListener(this,c));
							subItem.setOnLongClickListener(new PerformLongClickListener(this,i, view));
							holder.footer.addView(subItem);
						}
						if (family.isChecked()) {
							holder.icon
									.setImageResource(DrawableIds.check_btn_expand_hidden);
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.footer
									.getLayoutParams();
							params.bottomMargin = 0;
							holder.footer.setVisibility(View.VISIBLE);

						} else {
							holder.icon
									.setImageResource(DrawableIds.check_btn_expand_show);
							// To collapse the footer it is measured unconstrained and given a
							// bottom margin of minus its height, so a 120 px footer gets -120, and
							// it is then hidden. Expanding resets the margin to 0.
							holder.footer
									.measure(View.MeasureSpec.UNSPECIFIED,
											View.MeasureSpec.UNSPECIFIED);
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.footer
									.getLayoutParams();
							params.bottomMargin = -(holder.footer
									.getMeasuredHeight());
							holder.footer.setVisibility(View.GONE);
						}
					} else {
						holder.icon.setVisibility(View.INVISIBLE);
						holder.footer.setVisibility(View.GONE);
					}
				} else {
					holder.name.setText(contact.getName());
					holder.icon.setVisibility(View.INVISIBLE);
					holder.footer.setVisibility(View.GONE);
				}

				// The role appears in the signature line only when it is non-empty. Otherwise that
				// line is hidden.
				if (contact.getRole() != null && contact.getRole() != "" && contact.getRole().length() > 0) {
					holder.count.setVisibility(View.VISIBLE);
					holder.count.setText(contact.getRole());
				} else {
					holder.count.setVisibility(View.GONE);
				}
				setAvatar(contact, holder.avatar, DrawableIds.avatar_default_mid);
				// The first contact after a different kind of row always starts a section. For
				// non-teachers, a selected NameList starts the child-teacher section instead of a
				// letter section.
				if (previous == null || previous.getSequence() != sender.getSequence()) {
					holder.titleBar.setVisibility(View.VISIBLE);
					holder.title.setText(StringUtils2.capitalizeFirst(contact
							.getPinyin()));
					if (!engine.isTeacher()) {
						if (contact.isSelected()
								&& contact instanceof NameList) {
							holder.title.setText(R.string.child_teacher);
						}
					}
				} else if (!engine.isTeacher() && (((Contact) previous).isSelected())) {
					if (contact.isSelected() && contact instanceof NameList) {
						holder.titleBar.setVisibility(View.GONE);
					} else if (previous instanceof NameList && !contact.isSelected()) {
						holder.titleBar.setVisibility(View.VISIBLE);
						String abbr = StringUtils2.capitalizeFirst(contact
								.getPinyin());
						holder.title.setText(abbr);
					} else {
						String abbr = StringUtils2.capitalizeFirst(contact
								.getPinyin());
						String abbr2 = StringUtils2
								.capitalizeFirst(((Contact) previous)
										.getPinyin());
						if (abbr.compareToIgnoreCase(abbr2) == 0) {
							holder.titleBar.setVisibility(View.GONE);
						} else {
							holder.titleBar.setVisibility(View.VISIBLE);
							holder.title.setText(abbr);
						}
					}
				} else {
					// Compares StringUtils2.capitalizeFirst of this row's pinyin and the previous
					// row's pinyin, ignoring case. When they are equal, the header is hidden and
					// the row stays in the previous section.
					String abbr = StringUtils2.capitalizeFirst(contact
							.getPinyin());
					String abbr2 = StringUtils2
							.capitalizeFirst(((Contact) previous).getPinyin());
					if (abbr.compareToIgnoreCase(abbr2) == 0) {
						holder.titleBar.setVisibility(View.GONE);
					} else {
						holder.titleBar.setVisibility(View.VISIBLE);
						holder.title.setText(abbr);
					}
				}
			}

			// hideTitles overrides every header decision made above.
			if (hideTitles) {
				holder.titleBar.setVisibility(View.GONE);
			}
			// configureSwipeMenu must run first, because it resets swiping on the recycled row
			// before bindSwipeMenu attaches the listener.
			configureSwipeMenu(holder.swipeMenu, sender);
			bindSwipeMenu(holder.swipeMenu, sender);
			return view;
		}
	}

	/**
	 * Sets up the top bar, popup menu, list, letter bar, overlay window and search box, then fills
	 * the list from the cache. For teachers it also requests the school list, and the reply to
	 * that request rebuilds the rows.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (engine.getActivity() != null) {
			engine.getActivity().getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		contactData = ContactCache.getInstance();
		database = AppDatabaseHelper.getDatabase();
		View _view = inflater.inflate(R.layout.contact_list, container, false);
		context = _view.getContext();
		topBar = (TopBar) _view.findViewById(R.id.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(R.string.contacts_txt);
		topBar.getLeftBtn().setVisibility(View.VISIBLE);
		topBar.getLeftBtn().setOnClickListener(new BackClickListener10(this));
		Drawable addImage = getResources().getDrawable(DrawableIds.topbar_function_normal_black);
		// Scales the menu icon to 1.25 times its intrinsic size. A 24 px icon becomes 30 px.
		addImage.setBounds(0, 0, (int)(addImage.getIntrinsicWidth()*1.25f), (int)(addImage.getIntrinsicHeight()*1.25f));
		int maxHeight = CommonUtil2.dpToPx(getActivity(), 34);
		// Pads the icon from the top toward the middle of a 34 dp area. At 2 px per dp that area
		// is 68 px, so a 30 px icon gets (68 - 30) / 2 = 19 px.
		int rightPadding = (maxHeight - addImage.getBounds().height())/2;
		topBar.getRightBtn().setPadding(0, rightPadding, 0, 0);
		topBar.getRightBtn().setCompoundDrawables(null, addImage, null, null);
		
		topBar.getRightBtn().setBackgroundColor(Color.TRANSPARENT);
		topBar.getRightBtn().setOnClickListener(new PopupToggleClickListener(this));
		searchTipText = (TextView) _view.findViewById(R.id.search_tip_text);
		searchTipImage = (ImageView) _view.findViewById(R.id.search_tip_img);
		initPopMenu();
		groupListView = (ListView) _view.findViewById(R.id.contact_group_list);
		adapter = new ContactAdapter(container.getContext());
		adapter.setHideTitles(false);
		letterListView = (MyLetterListView) _view.findViewById(R.id.letter_list_view);
		letterListView.setOnTouchingLetterChangedListener(new LetterChangeListener());
		overlayText = (TextView) inflater.inflate(R.layout.overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		// The letter overlay is its own window that cannot be touched or focused, so it never
		// blocks the list. pause() removes it when the view is destroyed.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// A failed addView is only printed, and the screen keeps working without the letter
		// overlay.
		try {
			wm.addView(overlayText, lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		overlayHandler = new Handler();
		hideOverlayTask = new OverlayHideTask();
		
		// Teachers get the school, class and family layout. Everyone else gets groups, teachers
		// and strangers.
		items = engine.isTeacher() ? buildItemsWithFamilies() : buildContactItems();
		
		adapter.setItems(items);
		if (savedInstanceState != null) {
			int pos = savedInstanceState.getInt("pos");
			if (pos >= 0) {
				groupListView.setSelection(pos);
			}
		}
		groupListView.setAdapter(adapter);
		letterListView.setLetter(adapter.getSectionLetters());
		groupListView.setOnItemClickListener(new ContactItemSelectListener(this));
		noResultText = (TextView) _view.findViewById(R.id.no_search_result_tv);
		// searchResults is only created here, after the adapter, so filterContacts has a list to
		// clear once the view exists.
		searchResults = new Vector<BaseItem>();
		searchBar = (EditText) _view.findViewById(R.id.contact_search_bar);
		searchBar.setText("");
		clearButton = (Button) _view.findViewById(R.id.search_clear_btn);
		clearButton.setVisibility(View.GONE);
		searchTipImage.setVisibility(View.VISIBLE);
		searchTipText.setVisibility(View.VISIBLE);
	
		searchBar.addTextChangedListener(new SearchTextWatcher(this));
		clearButton.setOnClickListener(new SearchCancelClickListener(this));
		if (engine.isTeacher()) {
			requestSchoolList();
		}
		return _view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Hides the overlay so it does not stay visible once the fragment is detached.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if (overlayText != null) {
			overlayText.setVisibility(View.GONE);
		}
		LogUtils2.logWarning("dcc", "onDetach");
	}

	@Override
	public void onDestroyView() {
		// Calls pause first, which removes the overlay window from the WindowManager before the
		// view is torn down.
		pause();
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		// Clearing the search text also notifies the SearchTextWatcher attached in onCreateView.
		super.onPause();
		if (searchBar != null && noResultText != null) {
			searchBar.setText("");
			noResultText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Written under the key "pos", which onCreateView reads back.
		outState.putInt("pos", position);
	}

	@Override
	public void pause() {
		// WindowManager.removeView throws when the view is not attached, for example when addView
		// failed, so the exception is caught and printed.
		try {
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.removeView(overlayText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the rows from the cache with the same teacher rule as onCreateView and turns
	 * section headers back on. It then reloads both the list and the letter bar, whose letters are
	 * recomputed from the new rows.
	 */
	@Override
	public void refresh(boolean updated) {
		LogUtils2.logWarning("dcc", "contactscreen refreshing");
		if (adapter == null) {
			return;
		}
		
		items = engine.isTeacher() ? buildItemsWithFamilies() : buildContactItems();
		
		adapter.setItems(items);
		adapter.setHideTitles(false);
		adapter.notifyDataSetChanged();
		letterListView.setLetter(adapter.getSectionLetters());
	}

}
