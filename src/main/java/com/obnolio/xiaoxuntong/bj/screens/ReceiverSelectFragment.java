/*
 * Lets the user pick message receivers in one of two modes. Mode 0 checks whole class and group
 * entries from the list served by ReceiverListAdapter. Mode 1 checks single contacts from a
 * pinyin-sorted list that groupByClass builds and ContactListAdapter serves. Each row check box
 * reports to onCheckedChanged, which keeps checkedGroups, checkedContacts and each item's enabled
 * flag in step, and then calls refreshSelectedCount to relabel and enable the confirm button.
 * onCreateView must run first: it binds the views and adapters, then calls switchMode, which asks
 * through a dialog before dropping a non-empty selection of the other kind.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.microschool.protocol.ProtocolMarker;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.BaseItem;
import com.obnolio.xiaoxuntong.bj.contact.ChildContact;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.NameList;
import com.obnolio.xiaoxuntong.bj.contact.ParentContact;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.StringUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.BottomMarginAnimation;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 选择收件人
 */
public class ReceiverSelectFragment extends BaseFragment implements
		DatabaseMarker, ProtocolMarker, CompoundButton.OnCheckedChangeListener {
	private final int optionOne = 1;
	private final int optionTwo = 2;
	private final int optionFour = 4;
	
	/**
	 * 0 means group selection and 1 means contact selection. showGroupMode and showContactMode set
	 * it, switchMode sets it again, and refreshSelectedCount branches on it.
	 */
	int mode;
	
	/**
	 * Holds the size of whichever checked list onCheckedChanged touched last. Each mode switch
	 * resets it to 0 and writes it into selectedTipTv.
	 */
	int selectedCount;
	
	LinearLayout selectedGroupsLayout;
	
	GroupSelectAdapter groupSelectAdapter;
	
	private TextView selectedTipTv;
	
	private ListView unselectContactList;
	
	UnselectContactAdapter unselectAdapter;
	
	private Button okButton;
	
	RelativeLayout unselectContactArea;
	
	CheckBox openCloseCheckBox;
	
	private HorizontalScrollView groupsScrollView;
	
	/**
	 * ClassGroup entries checked in mode 0. onCheckedChanged tests contains before adding, so an
	 * entry appears at most once.
	 */
	Vector<ClassGroup> checkedGroups;
	
	/**
	 * Single contacts checked in mode 1. A ParentContact's own row never goes in here; checking it
	 * adds each of its children instead. UnselectContactAdapter lists this vector directly.
	 */
	Vector<Contact> checkedContacts;
	
	ListView receiverGroupList;
	
	private RelativeLayout contactSearchArea;
	
	ReceiverListAdapter groupAdapter;
	
	TextView noSearchResultTv = null;
	
	/**
	 * Created the first time showClassSelectPopWindow runs and reused after that.
	 */
	PopupWindow classSelectPopWindow = null;
	
	private View popWindowView = null;
	
	private ListView groupsListView;
	
	TopBar topBar;
	
	EditText searchBar;
	
	Button searchClearBtn;
	
	TextView selectedGroupNameTv;
	
	/**
	 * The default of 30 is replaced in onCreateView by a dimension resource. It is used as the
	 * square bounds of the multi-class icon in UnselectContactAdapter.
	 */
	private int classIconSize = 30;
	
	boolean initialized = false;
	
	private SQLiteDatabase database;
	
	/**
	 * Keyed by getChildUserId, not by class. Each value is the ParentContact that collects every
	 * ChildContact sharing that id. groupByClass clears it on each non-empty call.
	 */
	private Map<Long, ParentContact> groupByClassId = new HashMap<Long, ParentContact>();
	
	ContactCache contactManager;
	
	ContactListAdapter contactAdapter;
	
	MessageManager messageManager;
	
	Context context;
	
	AlertDialog confirmDialog;
	
	Handler handler = new PopupAnimationHandler(this);
	
	/**
	 * Plays the exit animation on one row. ItemRemoveAnimationListener receives this fragment and
	 * the row position, so it can act on that row when the animation events fire.
	 */
	void hideWithAnimation(final View itemView, int position) {
		Animation animation =
				AnimationUtils.loadAnimation(itemView.getContext(),
						R.anim.exit_righttolieft);
		animation.setAnimationListener(new ItemRemoveAnimationListener(this,
				position));
		itemView.startAnimation(animation);
	}
	
	/**
	 * The contact is cast to ParentContact, so callers must pass one or a ClassCastException
	 * follows. A BottomMarginAnimation on the expand container runs for 500 ms, and
	 * ExpandToggleListener gets the parent and its arrow image to update when the animation events
	 * fire.
	 */
	void toggleExpand(Contact contact, final View itemView) {
		final ParentContact parentContact = (ParentContact) contact;
		
		final View footerContainer =
				itemView.findViewById(ViewIds.expand_container_ll);
		
		final ImageView control =
				(ImageView) itemView
						.findViewById(ViewIds.contact_expand_control_iv);
		
		Animation animation =
				new BottomMarginAnimation(footerContainer,
						500);
		animation
				.setAnimationListener(new ExpandToggleListener(this,
						parentContact, control));
		footerContainer.startAnimation(animation);
	}
	
	@Override
	public void refresh(boolean force) {
	}
	
	/**
	 * Clears the enabled flag on every stranger, group and class held by ContactCache. It leaves
	 * checkedGroups, checkedContacts and the button text untouched.
	 */
	final void clearAllSelections() {
		for (Contact contact : contactManager.getStrangers()) {
			contact.setEnabled(false);
		}
		
		for (ClassGroup group : contactManager.getGroups()) {
			group.setEnabled(false);
		}
		
		for (ClassGroup group : contactManager.getClasses()) {
			group.setEnabled(false);
		}
	}
	
	/**
	 * Only the entries currently in checkedContacts are unflagged before the vector is emptied.
	 * okButton and checkedContacts must already exist, which onCreateView ensures before its first
	 * switchMode call.
	 */
	final void clearContactSelection() {
		for (Contact checked : checkedContacts) {
			checked.setEnabled(false);
		}
		okButton.setText(StringIds.confirm);
		checkedContacts.clear();
	}
	
	/**
	 * Also empties selectedGroupsLayout, so the strip of chosen groups matches the now empty
	 * checkedGroups.
	 */
	final void clearGroupSelection() {
		for (ClassGroup group : checkedGroups) {
			group.setEnabled(false);
		}
		
		checkedGroups.clear();
		okButton.setText(StringIds.confirm);
		selectedGroupsLayout.removeAllViews();
	}
	
	/**
	 * Example: in mode 0 with 3 checked groups, the button shows checked_group_item_count
	 * formatted with 3 and is enabled. With 0 groups it shows the plain confirm text and is
	 * disabled. Mode 1 does the same with contacts and also shows the open/close check box only
	 * while at least one contact is checked. Any other mode value changes nothing.
	 */
	final void refreshSelectedCount() {
		int groupCount = 0;
		switch (mode) {
			case 0:
				groupCount = checkedGroups.size();
				String okButtonText1 = getString(StringIds.confirm);
				if (groupCount > 0) {
					okButtonText1 = getString(StringIds.checked_group_item_count, groupCount);
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}
				okButton.setText(okButtonText1);
				break;
			
			case 1:
				int checkedContactCount = checkedContacts.size();
				String okButtonText2 = getString(StringIds.confirm);
				if (checkedContactCount > 0) {
					openCloseCheckBox.setVisibility(View.VISIBLE);
					
					okButtonText2 =
							getString(StringIds.checked_contact_item_count, checkedContactCount);
					okButton.setEnabled(true);
				} else {
					openCloseCheckBox.setVisibility(View.GONE);
					
					okButton.setEnabled(false);
				}
				okButton.setText(okButtonText2);
				break;
		}
	}
	
	/**
	 * Merges ChildContact entries that share a positive child user id into one ParentContact row,
	 * passes every other contact through unchanged, then sorts the result by pinyin. Example: A(id
	 * 7), B(id 7), C(id 9), D(id 0) gives Parent7{A,B}, C and D, in pinyin order. An empty input
	 * returns an empty vector and leaves groupByClassId as it was.
	 */
	public Vector<BaseItem> groupByClass(Vector<Contact> contactList) {
		
		Vector<BaseItem> result = new Vector<BaseItem>();
		if (contactList.size() > 0) {
			
			groupByClassId.clear();
			List<Contact> contacts = new ArrayList<Contact>();
			for (Contact data : contactList) {
				if (data instanceof ChildContact) {
					ChildContact child = (ChildContact) data;
					long childId = child.getChildUserId();
					if (childId > 0) {
						if (groupByClassId.containsKey(childId)) {
							ParentContact parent = groupByClassId.get(childId);
							// A child whose id is seen for the second time turns the lone first
							// child's row into the parent row. The size check makes this swap
							// happen once; a third or later child only joins the parent's
							// children.
							if (parent.getChildren().size() == 1) {
								contacts.remove(parent.getChildren().get(0));
								contacts.add(parent);
							}
							parent.getChildren().add(child);
							groupByClassId.put(child.getChildUserId(), parent);
						} else {
							// The first child with a given id is listed as itself. A parent is
							// prepared for it in case another child with the same id follows.
							ParentContact parent = new ParentContact(child);
							parent.getChildren().add(child);
							groupByClassId.put(child.getChildUserId(), parent);
							contacts.add(child);
						}
					} else {
						contacts.add(data);
					}
				} else {
					contacts.add(data);
				}
			}
			// ContactNameComparator orders by upper-cased pinyin, which is also the order the
			// letter headers in ContactListAdapter expect.
			Collections.sort(contacts, new ContactNameComparator());
			result.addAll(contacts);
		}
		return result;
	}
	
	/**
	 * Switching to the other mode while that mode's selection is non-empty only opens the confirm
	 * dialog and returns, leaving mode unchanged. OptionSelectDialogListener receives newMode for
	 * when the user confirms. Values other than 0 and 1 are ignored.
	 */
	public void switchMode(int newMode) {
		
		switch (newMode) {
			case 0: {
				if (checkedContacts != null && checkedContacts.size() > 0) {
					showDropConfirmDialog(newMode);
					return;
				}
				clearContactSelection();
				showGroupMode();
				break;
			}
			
			case 1: {
				if (checkedGroups != null && checkedGroups.size() > 0) {
					showDropConfirmDialog(newMode);
					return;
				}
				clearGroupSelection();
				showContactMode();
				break;
			}
			
			default:
				return;
		}
		
		mode = newMode;
	}
	
	/**
	 * Builds the class filter popup once and reuses it. A call while the popup is showing does
	 * nothing.
	 */
	public void showClassSelectPopWindow(View anchorView) {
		
		LogUtils2.logWarning("dcc", "showClassSelectPopWindow");
		
		int[] frontPosition = new int[2];
		anchorView.getLocationOnScreen(frontPosition);
		
		if (classSelectPopWindow != null) {
			if (classSelectPopWindow.isShowing()) {
				return;
			}
		} else {
			// The popup, its list view and its size are set up only on first use. Later calls
			// reuse them, so if the class count changes afterwards, the list height is not
			// recomputed.
			popWindowView =
					LayoutInflater.from(engine.getActivity()).inflate(
							LayoutRes.group_select_pop_window_layout, null);
			
			View item =
					LayoutInflater.from(engine.getActivity()).inflate(
							LayoutRes.reciver_select_group_list_item, null);
			// Measuring with 0,0 (unspecified) gives the natural height of one inflated row, which
			// the height cap below needs.
			item.measure(0, 0);
			
			if (groupsListView == null) {
				
				groupsListView = (ListView) popWindowView.findViewById(ViewIds.groups_lv);
				groupsListView.setAdapter(groupSelectAdapter);
				groupsListView.setOnItemClickListener(new PopupItemClickListener(this));
				
				// With more than six entries, the list height is capped at six rows. Example: a 48
				// px row plus a 1 px divider gives (48 + 1) * 6 = 294 px. Six or fewer entries
				// keep wrap-content height; the width comes from a dimension resource either way.
				if (groupSelectAdapter.getCount() > 6) {
					groupsListView.setLayoutParams(new LinearLayout.LayoutParams(
							new WindowManager.LayoutParams(
									WindowManager.LayoutParams.WRAP_CONTENT,
									WindowManager.LayoutParams.WRAP_CONTENT)));
					
					groupsListView.getLayoutParams().width =
							getResources().getDimensionPixelSize(
									DimenIds.group_select_pop_window_width);
					
					groupsListView.getLayoutParams().height =
							(item.getMeasuredHeight() + groupsListView.getDividerHeight()) * 6;
				} else {
					groupsListView.setLayoutParams(new LinearLayout.LayoutParams(
							new WindowManager.LayoutParams(
									WindowManager.LayoutParams.WRAP_CONTENT,
									WindowManager.LayoutParams.WRAP_CONTENT)));
					
					groupsListView.getLayoutParams().width =
							getResources().getDimensionPixelSize(
									DimenIds.group_select_pop_window_width);
				}
			}
			
			classSelectPopWindow = new PopupWindow(engine.getActivity());
			classSelectPopWindow.setFocusable(true);
			classSelectPopWindow.setBackgroundDrawable(new BitmapDrawable());
			classSelectPopWindow.setContentView(popWindowView);
			classSelectPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			classSelectPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			
			classSelectPopWindow.setAnimationStyle(Style.popWindowRightInOutStyle);
		}
		
		// Shifts the popup down by half the gap between top bar height and anchor height. Example:
		// anchor at screen y 16 with height 64 in a 96 px bar gives offset 16 and y = 16 + 64 + 16
		// = 96, the bottom edge of a bar at the top of the screen.
		int offset = (topBar.getHeight() - anchorView.getHeight()) / 2;
		
		classSelectPopWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP, 0,
				(frontPosition[1] + anchorView.getHeight() + offset));
	}
	
	/**
	 * Shows at most one dialog at a time. Mode 0 warns that checked contacts will be dropped; mode
	 * 1 warns that checked groups will be dropped. The dialog cannot be cancelled, so the user
	 * must press one of its buttons.
	 */
	public void showDropConfirmDialog(int newMode) {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			return;
		}
		String message = "";
		switch (newMode) {
			case 0: {
				message = getString(StringIds.tip_drop_selected_contact);
				break;
			}
			
			case 1: {
				message = getString(StringIds.tip_drop_selected_group);
				break;
			}
		}
		confirmDialog =
				new AlertDialog.Builder(getActivity())
						.setMessage(message)
						.setPositiveButton(StringIds.confirm,
								new OptionSelectDialogListener(this, newMode))
						.setNegativeButton(StringIds.cancel,
								new DismissDialogButtonListener(this)).setCancelable(false).show();
	}
	
	/**
	 * Filled by filterItems; starts empty in onCreateView.
	 */
	public Vector<BaseItem> searchResults = null;
	
	/**
	 * Collects into searchResults every item of contactAdapter whose display label contains
	 * criteria, a case-sensitive String.contains test, so an empty criteria matches every item.
	 * The label depends on getSequence; for example, sequence 0 gives the class name plus member
	 * count, such as "name(12" followed by the person string and ")". Results are only stored in
	 * the field; the adapter is not changed here. With no adapter or no items, the previous
	 * searchResults is kept.
	 */
	public void filterItems(String criteria) {
		
		if (contactAdapter == null) {
			return;
		}
		
		int count = contactAdapter.getCount();
		if (count == 0) {
			return;
		}
		searchResults = new Vector<BaseItem>();
		String string = "";
		
		Contact contact;
		for (int n = 0; n < count; n++) {
			contact = (Contact) contactAdapter.getItem(n);
			
			switch (contact.getSequence()) {
				case 0:
					// Items with sequence 0 are taken to be ClassGroup instances. Any other type
					// with that sequence throws ClassCastException here.
					ClassGroup class1 = (ClassGroup) (Object) contact;
					string =
							class1.className + "(" + class1.members.size()
									+ getString(StringIds.person) + ")";
					break;
				case 1:
					if (contact instanceof ParentContact) {
						ParentContact temp = (ParentContact) contact;
						string =
								temp.getDisplayTitle() + "(" + temp.getChildren().size()
										+ getString(StringIds.person) + ")";
					} else {
						string = contact.getName();
					}
					break;
				case 2:
					string = getString(StringIds.new_contact);
					break;
				case 3:
					string = contact.getName();
					break;
				case 4:
					string = getString(StringIds.pubaccount_txt);
					break;
				case 5:
					string = getString(StringIds.group_message_txt);
					break;
				case 6:
					string = contact.getDisplayName();
					break;
				default:
					string = "";
					break;
			}
			
			if (string.contains(criteria)) {
				searchResults.add(contact);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void handleMessage(Bundle data) {
	}
	
	/**
	 * Back acts exactly like the top bar's left button, whose listener is set by showGroupMode or
	 * showContactMode according to the current mode.
	 */
	@Override
	public void onBack() {
		topBar.getLeftBtn().performClick();
	}
	
	/**
	 * Receives every row check box change. The tag set by the adapters decides the branch. A
	 * ClassGroup goes to checkedGroups. A plain contact goes to checkedContacts. A ParentContact
	 * adds or removes each of its children, never itself. Example: checking a parent with 3
	 * children, 1 already in the list, adds 2 and leaves selectedCount at the list size. The
	 * contains tests make repeated calls with the same state harmless, which matters because the
	 * adapters set check states after attaching this listener.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Created lazily in case this runs before onCreateView has set up the vectors.
		if (checkedGroups == null) {
			checkedGroups = new Vector<ClassGroup>();
		}
		if (checkedContacts == null) {
			checkedContacts = new Vector<Contact>();
		}
		Object userdata = buttonView.getTag();
		if (isChecked) {
			if (userdata instanceof ClassGroup) {
				ClassGroup g = (ClassGroup) userdata;
				if (!checkedGroups.contains(g)) {
					checkedGroups.add(g);
				}
				selectedCount = checkedGroups.size();
				g.setEnabled(true);
				
			} else if (userdata instanceof Contact && !(userdata instanceof ParentContact)) {
				Contact c = (Contact) userdata;
				if (!checkedContacts.contains(c)) {
					checkedContacts.add(c);
				}
				selectedCount = checkedContacts.size();
				c.setEnabled(true);
			} else if (userdata instanceof ParentContact) {
				
				final ParentContact parentContact = (ParentContact) userdata;
				for (ChildContact contact : parentContact.getChildren()) {
					contact.setEnabled(true);
					if (!checkedContacts.contains(contact)) {
						checkedContacts.add(contact);
					}
				}
				
				selectedCount = checkedContacts.size();
				parentContact.setEnabled(true);
				// Rebinds the list so the parent's sub rows and the derived parent check state in
				// ContactListAdapter show the new child flags.
				contactAdapter.notifyDataSetChanged();
			}
		} else {
			if (userdata instanceof ClassGroup) {
				ClassGroup group = (ClassGroup) userdata;
				checkedGroups.remove(group);
				selectedCount = checkedGroups.size();
				group.setEnabled(false);
			} else if (userdata instanceof Contact && !(userdata instanceof ParentContact)) {
				Contact c = (Contact) userdata;
				c.setEnabled(false);
				if (checkedContacts.contains(c)) {
					checkedContacts.remove(c);
				}
				selectedCount = checkedContacts.size();
			} else if (userdata instanceof ParentContact) {
				final ParentContact parentContact = (ParentContact) userdata;
				for (ChildContact contact : parentContact.getChildren()) {
					contact.setEnabled(false);
					if (checkedContacts.contains(contact)) {
						checkedContacts.remove(contact);
					}
				}
				selectedCount = checkedContacts.size();
				parentContact.setEnabled(false);
				contactAdapter.notifyDataSetChanged();
			}
		}
		refreshSelectedCount();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// container must be non-null, because its context is used for the adapters and for the
		// text in showContactMode and showGroupMode.
		contactManager = ContactCache.getInstance();
		messageManager = MessageManager.getInstance();
		database = AppDatabaseHelper.getDatabase();
		context = container.getContext();
		
		View view = inflater.inflate(LayoutRes.reciver_list, container, false);
		topBar = (TopBar) view.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.select_group_receivers_txt);
		topBar.getLeftBtn().setOnClickListener(new ConfirmClickListener2(this));
		
		classIconSize = getResources().getDimensionPixelSize(DimenIds.classes_icon_dimen);
		
		// New vectors drop any selection left from an earlier view of this fragment.
		checkedContacts = new Vector<Contact>();
		checkedGroups = new Vector<ClassGroup>();
		
		contactSearchArea = (RelativeLayout) view.findViewById(ViewIds.contact_search_area);
		contactSearchArea.setVisibility(View.GONE);
		searchBar = (EditText) view.findViewById(ViewIds.reciver_search_bar);
		searchResults = new Vector<BaseItem>();
		searchClearBtn = (Button) view.findViewById(ViewIds.search_clear_btn);
		searchClearBtn.setVisibility(View.GONE);
		
		okButton = (Button) view.findViewById(ViewIds.recive_sel_ok);
		selectedGroupsLayout = (LinearLayout) view.findViewById(ViewIds.recive_sel_groups_ll);
		groupsScrollView = (HorizontalScrollView) view.findViewById(ViewIds.recive_sel_groups_hsv);
		openCloseCheckBox = (CheckBox) view.findViewById(ViewIds.open_close_control_cb);
		
		unselectContactArea = (RelativeLayout) view.findViewById(ViewIds.unselect_contact_rl);
		unselectContactArea.setOnClickListener(new CheckedClickListener(this));
		unselectContactList = (ListView) view.findViewById(ViewIds.unselect_contact_list);
		// The unselect adapter survives view recreation. It reads checkedContacts live, so it
		// follows the new vector.
		if (unselectAdapter == null) {
			unselectAdapter = new UnselectContactAdapter(context);
		}
		unselectContactList.setAdapter(unselectAdapter);
		
		selectedTipTv = (TextView) view.findViewById(ViewIds.recive_sel_tip);
		LogUtils2.logMessage("selectedNum=" + selectedCount);
		selectedTipTv.setText("" + view.getContext().getText(StringIds.selected)
				+ selectedCount + view.getContext().getText(StringIds.person));
		okButton.setOnClickListener(new ReceiverConfirmClickListener(this));
		
		receiverGroupList = (ListView) view.findViewById(ViewIds.reciver_group_list);
		// The contact list is built once here from the cached strangers, merged per child user id
		// and sorted.
		contactAdapter = new ContactListAdapter(container.getContext(), this,
				groupByClass(contactManager.getStrangers()));
		groupAdapter = new ReceiverListAdapter(container.getContext(), this);
		
		noSearchResultTv = (TextView) view.findViewById(ViewIds.no_search_result_tv);
		searchBar.addTextChangedListener(new ContactSearchTextWatcher(this));
		searchClearBtn.setOnClickListener(new ClearSearchListener(this));
		// Runs after the watcher is attached, so the watcher is notified with the empty text.
		searchBar.setText("");
		
		// Must come last, because showGroupMode and showContactMode use views and adapters bound
		// above.
		if (engine.isGroupSelectable()) {
			switchMode(0);
		} else {
			switchMode(1);
		}
		return view;
	}
	
	/**
	 * Compares upper-cased pinyin one char at a time; when one string is a prefix of the other,
	 * the shorter sorts first. Example: "li" and "LIU" become "LI" and "LIU", share the prefix
	 * "LI", and give -1. A null contact or null pinyin on either side compares as equal.
	 */
	public class ContactNameComparator implements Comparator<Contact> {
		
		@Override
		public int compare(Contact c1, Contact c2) {
			if (c1 == null || c2 == null) {
				return 0;
			}
			
			if (c1.getPinyin() == null || c2.getPinyin() == null) {
				return 0;
			}
			
			char[] p1 = c1.getPinyin().toUpperCase().toCharArray();
			char[] p2 = c2.getPinyin().toUpperCase().toCharArray();
			
			int len = Math.min(p1.length, p2.length);
			
			for (int k = 0; k < len; k++) {
				if (p1[k] < p2[k]) {
					return -1;
				}
				
				if (p1[k] > p2[k]) {
					return 1;
				}
			}
			
			if (p1.length < p2.length) {
				return -1;
			}
			
			if (p1.length > p2.length) {
				return 1;
			}
			
			return 0;
		}
	}
	
	/**
	 * Resets the class filter popup to its first "all" row and shows that name beside the title.
	 * It also attaches the touch and check listeners of the open/close box and puts contactAdapter
	 * on the shared list.
	 */
	public void showContactMode() {
		topBar.getTilte().setText(StringIds.select_contact_receivers_txt);
		topBar.getLeftBtn().setOnClickListener(new InputClickListener(this));
		
		clearContactSelection();
		
		mode = 1;
		
		selectedGroupNameTv = (TextView) topBar.findViewById(ViewIds.selected_group_name_tv);
		selectedGroupNameTv.setVisibility(View.VISIBLE);
		
		topBar.getRightBtn().setVisibility(View.VISIBLE);
		topBar.getRightBtn().setBackgroundResource(DrawableIds.title_btn_select_group);
		topBar.getRightBtn().setOnClickListener(new ViewClickDelegate(this));
		
		groupsScrollView.setVisibility(View.GONE);
		
		openCloseCheckBox.setVisibility(View.VISIBLE);
		openCloseCheckBox.setOnTouchListener(new ContactSelectTouchListener(this));
		openCloseCheckBox
				.setOnCheckedChangeListener(new HiddenContactCheckListener(this));
		
		// Created on first entry to contact mode, before showClassSelectPopWindow can be reached
		// through the right button.
		if (groupSelectAdapter == null) {
			groupSelectAdapter = new GroupSelectAdapter(engine.getActivity());
		}
		
		groupSelectAdapter.setSelectedPosition(0);
		groupSelectAdapter.notifyDataSetChanged();
		selectedGroupNameTv.setText(groupSelectAdapter.getSelectedName());
		
		selectedCount = 0;
		LogUtils2.logMessage("selectedNum:" + selectedCount);
		
		selectedTipTv.setText("" + context.getText(StringIds.selected)
				+ selectedCount + context.getText(StringIds.person));
		receiverGroupList
				.setOnItemClickListener(new ItemCheckToggleListener(this));
		
		receiverGroupList.setAdapter(contactAdapter);
		contactSearchArea.setVisibility(View.VISIBLE);
		if (checkedContacts != null) {
			checkedContacts.removeAllElements();
		}
		refreshSelectedCount();
	}
	
	/**
	 * Hides the class filter button and the search area, clears group selection and chosen group
	 * strip, and puts groupAdapter on the shared list with its own item click handling.
	 */
	public void showGroupMode() {
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getTilte().setText(StringIds.select_group_receivers_txt);
		topBar.getLeftBtn().setOnClickListener(new RetryClickListener3(this));
		mode = 0;
		
		selectedGroupNameTv = (TextView) topBar.findViewById(ViewIds.selected_group_name_tv);
		selectedGroupNameTv.setVisibility(View.GONE);
		
		clearGroupSelection();
		
		groupsScrollView.setVisibility(View.VISIBLE);
		
		openCloseCheckBox.setVisibility(View.GONE);
		
		selectedCount = 0;
		LogUtils2.logMessage("selectedNum" + selectedCount);
		selectedTipTv.setText(""
				+ context.getText(StringIds.selected)
				+ selectedCount
				+ context.getText(StringIds.person));
		contactSearchArea.setVisibility(View.GONE);
		receiverGroupList.setAdapter(groupAdapter);
		receiverGroupList
				.setOnItemClickListener(new ReceiverItemClickListener(this));
		if (checkedGroups != null) {
			checkedGroups.removeAllElements();
		}
		refreshSelectedCount();
	}
	
	/**
	 * Row 0 is the "all contacts" entry and rows 1..n map to ContactCache classes at index
	 * position - 1. selectedPosition marks the single checked row.
	 */
	public class GroupSelectAdapter extends BaseAdapter {
		public int selectedPosition = 0;
		
		private LayoutInflater inflater;
		
		/**
		 * Example: selectedPosition 3 gives the class at index 2. A position past the last class
		 * gives an empty string.
		 */
		public String getSelectedName() {
			if (getItemViewType(selectedPosition) == 0) {
				return getString(StringIds.all_contact_name_text);
			}
			if (selectedPosition < (contactManager.getClasses().size() + 1)) {
				return contactManager.getClasses().get(selectedPosition - 1).className;
			}
			return "";
		}
		
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		
		public GroupSelectAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}
		
		@Override
		public int getCount() {
			return contactManager.getClasses().size() + 1;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			} else {
				return 1;
			}
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			CheckHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(LayoutRes.reciver_select_group_list_item, null);
				holder = new CheckHolder();
				holder.label = (TextView) convertView.findViewById(ViewIds.group_name);
				holder.checkBox = (CheckBox) convertView.findViewById(ViewIds.is_select);
				convertView.setTag(holder);
			} else {
				holder = (CheckHolder) convertView.getTag();
			}
			if (type == 0) {
				holder.label.setText(StringIds.all_contact_name_text);
			} else {
				if (position < (contactManager.getClasses().size() + 1)) {
					ClassGroup contact = contactManager.getClasses().get(position - 1);
					holder.label.setText(contact.className);
				}
			}
			// Every bind sets the box from selectedPosition, so recycled rows never keep an old
			// check.
			if (position == selectedPosition) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			return convertView;
		}
	}
	
	/**
	 * Rows are laid out as: position 0 is the by-name header, position 1 is the by-group header,
	 * then each class, then each group. Example: with 3 classes and 2 groups the count is 7,
	 * position 4 is class index 2, and position 6 is group index 6 - 3 - 2 = 1.
	 */
	public class ReceiverListAdapter extends BaseAdapter {
		CompoundButton.OnCheckedChangeListener checkListener;
		
		private LayoutInflater inflater;
		
		public ReceiverListAdapter(Context ctx, CompoundButton.OnCheckedChangeListener onCheck) {
			inflater = LayoutInflater.from(ctx);
			checkListener = onCheck;
		}
		
		@Override
		public int getCount() {
			return contactManager.getClasses().size() + contactManager.getGroups().size() + 2;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			} else if (position == 1) {
				return 1;
			} else {
				return 2;
			}
		}
		
		@Override
		public int getViewTypeCount() {
			return 3;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ReceiverHolder holder = null;
			// The three view types are declared in getViewTypeCount, so a recycled convertView
			// always has the layout of its own type and the holder fields it needs.
			if (convertView == null) {
				switch (type) {
					case 0: {
						convertView =
								inflater.inflate(LayoutRes.reciver_list_first_item, null);
						holder = new ReceiverHolder();
						holder.name = (TextView) convertView.findViewById(ViewIds.reciver_name);
					}
						break;
					case 1: {
						convertView =
								inflater.inflate(LayoutRes.reciver_list_second_item, null);
						holder = new ReceiverHolder();
						holder.name = (TextView) convertView.findViewById(ViewIds.reciver_name);
					}
						break;
					case 2: {
						convertView =
								inflater.inflate(LayoutRes.reciver_list_item_indent, null);
						holder = new ReceiverHolder();
						holder.avatar =
								(ImageView) convertView.findViewById(ViewIds.reciver_avatar);
						holder.name = (TextView) convertView.findViewById(ViewIds.reciver_name);
						holder.headerLayout = (LinearLayout) convertView
								.findViewById(ViewIds.list_title);
						holder.checkBox = (CheckBox) convertView.findViewById(ViewIds.is_select);
						
						holder.headerLayout.setVisibility(View.GONE);
						holder.selectState = (TextView) convertView.findViewById(ViewIds.select_state);
						holder.selectState.setVisibility(View.GONE);
						holder.checkBox.setVisibility(View.VISIBLE);
						holder.checkBox.setChecked(false);
					}
						break;
					default:
						break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ReceiverHolder) convertView.getTag();
			}
			
			switch (type) {
				case 0:
					holder.name.setText(StringIds.select_by_name);
					break;
				case 1:
					holder.name
							.setText(StringIds.select_by_group);
					break;
				default:
					if (position < (contactManager.getClasses().size() + 2)) {
						holder.avatar.setImageResource(DrawableIds.group_avatar_default_mid);
						ClassGroup contact = contactManager.getClasses().get(position - 2);
						holder.name.setText(contact.className + "(" + contact.members.size()
								+ convertView.getContext().getString(StringIds.person) + ")");
						// The listener and tag are set before the check state is synced from
						// isEnabled. A sync can therefore report through onCheckedChanged with the
						// right entry as the tag. The isChecked tests call setChecked only when
						// the state actually differs.
						holder.checkBox.setOnCheckedChangeListener(checkListener);
						holder.checkBox.setTag(contact);
						if (contact.isEnabled() == false) {
							if (holder.checkBox.isChecked()) {
								holder.checkBox.setChecked(false);
							}
						} else {
							if (holder.checkBox.isChecked() == false) {
								holder.checkBox.setChecked(true);
							}
						}
					} else {
						int selectedPostion =
								position - contactManager.getClasses().size() - 2;
						holder.avatar.setImageResource(DrawableIds.group_avatar_default_mid);
						ClassGroup contact = contactManager.getGroups().get(selectedPostion);
						holder.name.setText(contact.className + "(" + contact.members.size()
								+ convertView.getContext().getString(StringIds.person) + ")");
						holder.checkBox.setOnCheckedChangeListener(checkListener);
						holder.checkBox.setTag(contact);
						if (contact.isEnabled() == false) {
							if (holder.checkBox.isChecked()) {
								holder.checkBox.setChecked(false);
							}
						} else {
							if (holder.checkBox.isChecked() == false) {
								holder.checkBox.setChecked(true);
							}
						}
					}
					break;
			}
			// Header rows have no check box
			if (type != 0 && type != 1 && !engine.isGroupSelectable()) {
				holder.checkBox.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	/**
	 * Serves the merged contact list. displayMode 0 shows check boxes and any other value hides
	 * them. hideLetterHeaders suppresses the pinyin letter headers.
	 */
	public class ContactListAdapter extends BaseAdapter {
		final ReceiverSelectFragment fragment = ReceiverSelectFragment.this;
		protected CompoundButton.OnCheckedChangeListener checkListener;
		
		protected Vector<BaseItem> items;
		
		protected int displayMode = 0;
		
		private LayoutInflater inflater;
		
		protected boolean hideLetterHeaders = false;
		
		public ContactListAdapter(Context ctx,
				CompoundButton.OnCheckedChangeListener onCheck, Vector<BaseItem> items) {
			inflater = LayoutInflater.from(ctx);
			checkListener = onCheck;
			this.items = items;
			displayMode = 0;
		}
		
		public void setDisplayMode(int m) {
			displayMode = m;
		}
		
		public void setItems(Vector<BaseItem> items) {
			this.items = items;
		}
		
		public void setHideLetterHeaders(boolean status) {
			hideLetterHeaders = status;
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
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			ReceiverHolder holder = null;
			View v = null;
			if (convertView == null) {
				v = inflater.inflate(LayoutRes.reciver_list_item, null);
				holder = new ReceiverHolder();
				holder.avatar = (ImageView) v.findViewById(ViewIds.reciver_avatar);
				holder.name = (TextView) v.findViewById(ViewIds.reciver_name);
				holder.headerLayout = (LinearLayout) v.findViewById(ViewIds.list_title);
				holder.checkBox = (CheckBox) v.findViewById(ViewIds.is_select);
				holder.alpha = (TextView) v.findViewById(ViewIds.alpha);
				holder.headerLayout.setVisibility(View.GONE);
				holder.selectState = (TextView) v.findViewById(ViewIds.select_state);
				holder.checkBox.setChecked(false);
				holder.badge = (ImageView) v
						.findViewById(ViewIds.contact_expand_control_iv);
				holder.footerLayout = (LinearLayout) v.findViewById(ViewIds.expand_container_ll);
				holder.bodyLayout = (RelativeLayout) v.findViewById(ViewIds.list_body);
				v.setTag(holder);
			} else {
				holder = (ReceiverHolder) convertView.getTag();
				v = convertView;
			}
			
			if (displayMode == 0) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			
			holder.selectState.setVisibility(View.GONE);
			
			// Each bind gets a new click listener that carries the current position and view, so
			// recycled rows act on the right item.
			final long id = holder.bodyLayout.getId();
			holder.bodyLayout.setOnClickListener(new ViewHolderClickListener(this, v, position, id));
			
			final Contact contact = (Contact) items.get(position);
			Object userdata = contact;
			CheckBox checkBox = holder.checkBox;
			boolean isParent = userdata instanceof ParentContact;
			
			// A parent with more than one child gets one sub row per child, each with its own
			// check box bound to that child's enabled flag. isChecked on the parent decides
			// whether the sub rows are expanded (bottom margin 0) or collapsed (bottom margin
			// equal to minus their measured height). The collapsed margin is the starting point
			// that BottomMarginAnimation moves from.
			if (isParent) {
				holder.bodyLayout.setOnLongClickListener(new NoOpLongClickListener(this));
				ParentContact parentContact = (ParentContact) userdata;
				holder.name.setText(parentContact.getDisplayTitle() + "("
						+ parentContact.getChildren().size() + "人)");
				if (parentContact.getChildren().size() > 1) {
					holder.badge.setVisibility(View.VISIBLE);
					holder.footerLayout.removeAllViews();
					for (int n = 0; n < parentContact.getChildren().size(); n++) {
						final ChildContact subContact =
								parentContact.getChildren().get(n);
						LinearLayout layout =
								(LinearLayout) inflater.inflate(
										LayoutRes.receiver_list_sub_item, null);
						TextView contactName =
								(TextView) layout.findViewById(ViewIds.contact_name);
						CheckBox selectStatus =
								(CheckBox) layout.findViewById(ViewIds.is_select_sub);
						contactName.setText(subContact.getName());
						if (subContact.isEnabled()) {
							selectStatus.setChecked(true);
						} else {
							selectStatus.setChecked(false);
						}
						
						selectStatus
								.setOnCheckedChangeListener(new CheckChangeListener(this,
										subContact, parentContact, checkBox));
						
						layout.setOnClickListener(new CheckBoxToggleListener(this, selectStatus));
						
						holder.footerLayout.addView(layout);
						
					}
					if (parentContact.isChecked()) {
						holder.badge.setImageResource(DrawableIds.check_btn_expand_hidden);
						((LinearLayout.LayoutParams) holder.footerLayout.getLayoutParams()).bottomMargin = 0;
						holder.footerLayout.setVisibility(View.VISIBLE);
					} else {
						holder.badge.setImageResource(DrawableIds.check_btn_expand_show);
						holder.footerLayout.measure(0, 0);
						((LinearLayout.LayoutParams) holder.footerLayout.getLayoutParams()).bottomMargin =
								-holder.footerLayout.getMeasuredHeight();
						holder.footerLayout.setVisibility(View.GONE);
					}
				} else {
					holder.badge.setVisibility(View.INVISIBLE);
					holder.footerLayout.setVisibility(View.GONE);
				}
				// The parent box has no listener, so the setChecked calls below for a parent row
				// do not reach onCheckedChanged.
				holder.checkBox.setOnCheckedChangeListener(null);
			} else {
				holder.name.setText(contact.getName());
				holder.badge.setVisibility(View.INVISIBLE);
				holder.footerLayout.setVisibility(View.GONE);
				// Plain contacts report to the fragment. Because the listener is attached before
				// the state sync below, a bind can call onCheckedChanged; its contains tests keep
				// checkedContacts unchanged in that case.
				holder.checkBox.setOnCheckedChangeListener(checkListener);
			}
			
			RoundCornerImageView imgAvatar1 = (RoundCornerImageView) holder.avatar;
			imgAvatar1.setShowVipIcon(false);
			
			holder.badge.setOnClickListener(new ItemActionListener3(this, contact, v));
			
			holder.headerLayout.setVisibility(View.GONE);
			holder.checkBox.setTag(userdata);
			// A letter header shows on the first row and wherever the capitalised first letter
			// differs from the previous row's, ignoring case. Example: previous "li" and current
			// "liu" both give "L", so the header stays hidden.
			Contact prev = null;
			if (position != 0) {
				prev = (Contact) items.get(position - 1);
			}
			
			setAvatar(contact, holder.avatar, DrawableIds.avatar_default_mid);
			
			if (prev == null) {
				holder.headerLayout.setVisibility(View.VISIBLE);
				holder.alpha.setText(StringUtils2.capitalizeFirst(contact.getPinyin()));
			} else {
				String current = StringUtils2.capitalizeFirst(contact.getPinyin());
				String prevStr = StringUtils2.capitalizeFirst(prev.getPinyin());
				int c = current.compareToIgnoreCase(prevStr);
				if (c != 0) {
					holder.headerLayout.setVisibility(View.VISIBLE);
					holder.alpha.setText(current);
				} else {
					holder.headerLayout.setVisibility(View.GONE);
				}
			}
			
			if (hideLetterHeaders) {
				holder.headerLayout.setVisibility(View.GONE);
			}
			
			// For a parent row, the box is derived from its children whatever the parent's own
			// flag says. If all children are enabled, the box is checked and usable. If none are,
			// it is unchecked and usable. If only some are, it is unchecked and disabled. In the
			// last two cases the parent flag is cleared. Example: 2 of 3 children enabled gives an
			// unchecked, disabled box. A plain contact's box simply mirrors its flag.
			if (contact.isEnabled()) {
				
				if (isParent) {
					
					ParentContact parent = (ParentContact) userdata;
					int count = 0;
					for (ChildContact children : parent.getChildren()) {
						if (children.isEnabled()) {
							count++;
						}
					}
					
					if (count != parent.getChildren().size()) {
						if (count < 1) {
							contact.setEnabled(false);
							holder.checkBox.setChecked(false);
							holder.checkBox.setEnabled(true);
						} else {
							contact.setEnabled(false);
							holder.checkBox.setChecked(false);
							holder.checkBox.setEnabled(false);
						}
					} else {
						holder.checkBox.setEnabled(true);
						holder.checkBox.setChecked(true);
					}
					
				} else {
					holder.checkBox.setEnabled(true);
					holder.checkBox.setChecked(true);
				}
			} else {
				if (isParent) {
					ParentContact parent = (ParentContact) userdata;
					int count = 0;
					for (ChildContact children : parent.getChildren()) {
						if (children.isEnabled()) {
							count++;
						}
					}
					
					if (count != parent.getChildren().size()) {
						if (count < 1) {
							contact.setEnabled(false);
							holder.checkBox.setChecked(false);
							holder.checkBox.setEnabled(true);
						} else {
							contact.setEnabled(false);
							holder.checkBox.setChecked(false);
							holder.checkBox.setEnabled(false);
						}
					} else {
						holder.checkBox.setEnabled(true);
						holder.checkBox.setChecked(true);
					}
				} else {
					holder.checkBox.setEnabled(true);
					holder.checkBox.setChecked(false);
				}
			}
			
			// Shows class info from the first part-after-"-" of the child's tags; a parent row
			// uses its first child. Tags must be non-empty. With two dashed tags, each is cut to 5
			// chars plus "..." on its own line. With one tag, up to 10 chars are split into two
			// lines of 5, and longer text is cut to 10 with "..." added. Example: "x-ClassThreeA"
			// gives "Class", a line break, then "Three...".
			if (!(contact instanceof NameList)
					&& (contact instanceof ChildContact || contact instanceof ParentContact)) {
				ChildContact child = null;
				if (contact instanceof ChildContact) {
					child = (ChildContact) contact;
				} else {
					child = ((ParentContact) contact).getChildren().get(0);
				}
				holder.selectState.setVisibility(View.VISIBLE);
				if (child.tags.get(0) != null && child.tags.get(0).indexOf("-") >= 0) {
					String display = "";
					if (child.tags.size() >= 2 && (child.tags.get(0).indexOf("-") >= 0)
							&& child.tags.get(1).indexOf("-") >= 0) {
						
						String className0 = child.tags.get(0).split("-")[1];
						String className1 = child.tags.get(1).split("-")[1];
						
						if (className0 != null && className0.length() > 5) {
							className0 = className0.substring(0, 5) + "...";
						}
						if (className1 != null && className1.length() > 5) {
							className1 = className1.substring(0, 5) + "...";
						}
						display = className0 + "\n" + className1;
					} else if (child.tags.size() == 1) {
						display = child.tags.get(0).split("-")[1];
						if (display != null && display.length() > 10) {
							String temp = display.substring(0, 10);
							display = temp.substring(0, 5) + "\n" + temp.substring(5) + "...";
						} else if (display != null && display.length() > 5) {
							String temp = display.substring(0);
							display = temp.substring(0, 5) + "\n" + temp.substring(5);
						}
					}
					holder.selectState.setText(display);
				} else {
					holder.selectState.setVisibility(View.GONE);
				}
			} else {
				holder.selectState.setVisibility(View.GONE);
			}
			return v;
		}
	}
	
	/**
	 * Lists the currently checked contacts straight from checkedContacts. Every row is inflated
	 * fresh, so no convertView is reused.
	 */
	public class UnselectContactAdapter extends BaseAdapter {
		final ReceiverSelectFragment fragment = ReceiverSelectFragment.this;
		private LayoutInflater inflater;
		
		public UnselectContactAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}
		
		@Override
		public int getCount() {
			return checkedContacts.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(LayoutRes.reciver_unselect_contact_item, null);
			DualImageHolder dualItem = new DualImageHolder();
			dualItem.textA = (TextView) view.findViewById(ViewIds.reciver_name);
			dualItem.imageB = (ImageView) view.findViewById(ViewIds.reciver_avatar);
			dualItem.imageA = (ImageView) view.findViewById(ViewIds.unselect_iv);
			dualItem.textB = (TextView) view.findViewById(ViewIds.class_info_tv);
			view.setTag(dualItem);
			
			final Contact contact = checkedContacts.get(position);
			dualItem.textA.setText(contact.getName());
			
			RoundCornerImageView imgAvatar = (RoundCornerImageView) dualItem.imageB;
			imgAvatar.setShowVipIcon(false);
			
			setAvatar(contact, dualItem.imageB, DrawableIds.avatar_default_mid);
			
			boolean isNameList = contact instanceof NameList;
			boolean isChild = contact instanceof ChildContact;
			if (isNameList || !isChild) {
				dualItem.textB.setVisibility(View.GONE);
			} else {
				ChildContact c = (ChildContact) contact;
				dualItem.textB.setVisibility(View.VISIBLE);
				
				// More than one tag adds the multi-class icon at the right, sized classIconSize
				// square.
				if (c.tags.size() > 1) {
					Drawable multiClasses =
							getResources().getDrawable(DrawableIds.multi_classes_info_icon);
					multiClasses.setBounds(0, 0, classIconSize, classIconSize);
					
					dualItem.textB.setCompoundDrawables(null, null, multiClasses, null);
				}
				
				// The text after the first "-" of the first tag is the class shown. A first tag
				// without a dash hides the line.
				if (c.tags.get(0) != null && c.tags.get(0).indexOf("-") >= 0) {
					String classInfo = c.tags.get(0).split("-")[1];
					dualItem.textB.setText(classInfo);
				} else {
					dualItem.textB.setVisibility(View.GONE);
				}
			}
			
			// UnselectClickListener gets the contact, the row view and its position, which is the
			// contact's index in checkedContacts at bind time.
			dualItem.imageA
					.setOnClickListener(new UnselectClickListener(this, contact, view,
							position));
			return view;
		}
	}
	
}
