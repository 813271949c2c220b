/*
 * Fragment that lets the user pick one contact to message. onCreateView builds a list over the
 * contact cache's strangers and wires a search box to ContactSearchWatcher and
 * ClearSearchClickListener. Each row gets a click listener that clears the search and calls
 * sendContactMessage, which opens or creates a type-100 conversation and shows screen 11.
 * filterContacts builds a display label for each adapter item and only refills filteredItems,
 * leaving the adapter unchanged.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.microschool.protocol.ProtocolMarker;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.ChildContact;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.NameList;
import com.obnolio.xiaoxuntong.bj.contact.ParentContact;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.Date;
import java.util.Vector;

public class ReceiverContactScreen extends BaseFragment implements DatabaseMarker, ProtocolMarker
{

	@Override
	public void handleMessage(Bundle bundle)
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle  savedInstanceState)
	{
		self = this;
		database = AppDatabaseHelper.getDatabase();
		contactManager = ContactCache.getInstance();
		View rootView = inflater.inflate(LayoutRes.reciver_contact_list, container, false);
		context = rootView.getContext();
		TopBar topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
		topBar.getTilte().setText(StringIds.select_contact_receivers_txt);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new ActionClickListener15(this));

		// Replaces the default of 30 with the dimension resource in pixels, and getView uses it as
		// the bounds of the multi-class icon.
		iconSize = this.getResources().getDimensionPixelSize(DimenIds.classes_icon_dimen);
		// The adapter is given the stranger vector from the cache itself, so the list shows
		// exactly that vector.
		adapter = new ContactListAdapter(container.getContext(), contactManager.getStrangers());
		listView = (ListView) rootView.findViewById(ViewIds.reciver_group_list);
		listView.setAdapter(adapter);

		searchBox = (EditText) rootView.findViewById(ViewIds.reciver_search_bar);
		clearButton = (Button) rootView.findViewById(ViewIds.search_clear_btn);
		// The clear button starts hidden, and row clicks hide it again.
		clearButton.setVisibility(View.GONE);
		// filteredItems stays null until this point, so filterContacts must not run before
		// onCreateView.
		filteredItems = new Vector<>();
		noResultView = (TextView) rootView.findViewById(ViewIds.no_search_result_tv);
		searchBox.addTextChangedListener(new ContactSearchWatcher(this));
		clearButton.setOnClickListener(new ClearSearchClickListener(this));

		// Runs after ContactSearchWatcher is registered, so any change notification from this
		// reset reaches the watcher.
		searchBox.setText("");
		return rootView;
	}

	@Override
	public void refresh(boolean clearCache)
	{
	}

	/**
	 * Looks up an existing conversation by user id and type 100. When none exists, a new one gets
	 * the contact's name and both timestamps set to now, and it is only set as the current topic
	 * here before the engine shows screen 11.
	 */
	public void sendContactMessage(Contact contact)
	{
		Conversation conversation = MessageManager.getInstance().findTopic(contact.getUserId(),
				(short) 100);
		if (conversation == null)
		{
			conversation = new Conversation(contact.getUserId(), (short) 100);
			conversation.setName(contact.getName());
			conversation.lastMessageTime = new Date(System.currentTimeMillis());
			conversation.createTime = new Date(System.currentTimeMillis());
		}
		MessageManager.getInstance().setCurTopic(conversation);
		engine.showScreen(11);
	}

	/**
	 * Leaves filteredItems unchanged when there is no adapter or the adapter is empty, so earlier
	 * results survive. The match is a case-sensitive contains, so an empty search string matches
	 * every item. For example, a class group "Class A" with 3 members gets the label "Class A(3"
	 * plus the person string plus ")", which the search "3" matches.
	 */
	public void filterContacts(String searchString)
	{
		if (adapter == null)
			return;
		int size = adapter.getCount();
		if (size == 0)
			return;
		filteredItems.clear();
		for (int i = 0; i < size; i++)
		{
			Contact contact = (Contact) adapter.getItem(i);
			String contactName = "";
			// The label depends on getSequence(), and a sequence outside 0 to 6 keeps the empty
			// label, which only an empty search matches.
			switch (contact.getSequence())
			{
			case 1: // '\001'
				if (contact instanceof ParentContact)
				{
					ParentContact parentContact = (ParentContact) contact;
					contactName = parentContact.getDisplayTitle() + "("
							+ parentContact.getChildren().size() + getString(StringIds.person);
				}
				else
				{
					contactName = contact.getName();
				}
				break;

			case 2: // '\002'
				contactName = getString(StringIds.new_contact);
				break;

			case 3: // '\003'
				contactName = contact.getName();
				break;

			case 4: // '\004'
				contactName = getString(StringIds.pubaccount_txt);
				break;

			case 5: // '\005'
				contactName = getString(StringIds.group_message_txt);
				break;

			case 0: // '\0'
				// Sequence 0 requires the item to really be a ClassGroup, otherwise this cast
				// throws ClassCastException.
				ClassGroup classGroup = (ClassGroup) (Object) contact;
				contactName = classGroup.className + "(" + classGroup.members.size()
						+ getString(StringIds.person) + ")";
				break;

			case 6: // '\006'
				contactName = contact.getDisplayName();
				break;
			}
			if (contactName.contains(searchString))
				filteredItems.add(contact);
		}

	}

	private Context context;
	private ListView listView;
	private SQLiteDatabase database;
	com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment self;
	com.obnolio.xiaoxuntong.bj.contact.ContactCache contactManager;
	com.obnolio.xiaoxuntong.bj.screens.ReceiverContactScreen.ContactListAdapter adapter;
	EditText searchBox;
	Button clearButton;
	TextView noResultView = null;
	/**
	 * Default used until onCreateView reads the dimension resource.
	 */
	private int iconSize = 30;
	public Vector<Contact> filteredItems = null;

	/**
	 * 联系人列表adapter
	 */
	public class ContactListAdapter extends ReceiverListAdapter
	{

		/**
		 * Reuses the parent adapter's row and its ReceiverHolder tag, and hides the checkbox. A
		 * ChildContact that is not a NameList shows the text after the first "-" of its first tag
		 * (for example "A-B-C" gives "B"), plus the multi-class icon when it has more than one
		 * tag. Every other contact hides selectState.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);
			Contact contact = contacts.get(position);
			ReceiverHolder hold = (ReceiverHolder) view.getTag();
			hold.checkBox.setVisibility(View.GONE);
			if (!(contact instanceof NameList)
					&& (contact instanceof com.obnolio.xiaoxuntong.bj.contact.ChildContact))
			{
				ChildContact childContact = (ChildContact) contact;
				hold.selectState.setVisibility(View.VISIBLE);
				if (childContact.tags.size() > 1)
				{
					Drawable draw = ReceiverContactScreen.this.getResources().getDrawable(
							DrawableIds.multi_classes_info_icon);
					draw.setBounds(0, 0, iconSize, iconSize);
					hold.selectState.setCompoundDrawables(null, null, draw, null);
				}
				if (childContact.tags.get(0) != null && childContact.tags.get(0).indexOf("-") >= 0)
				{
					String classInfo = childContact.tags.get(0).split("-")[1];
					hold.selectState.setText(classInfo);
				}
				else
				{
					hold.selectState.setVisibility(View.GONE);
				}
			}
			else
			{
				hold.selectState.setVisibility(View.GONE);
			}
			// A new listener is set on every bind, so a recycled row always opens the contact it
			// shows now.
			view.setOnClickListener(new ContactItemClickListener(contact));
			return view;
		}

		public ContactListAdapter(Context context, Vector<Contact> contacts)
		{
			super(context, contacts);
		}
	}

	/**
	 * Row click handler: it clears the search text and hides the clear button before opening the
	 * conversation for its contact.
	 */
	public class ContactItemClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			searchBox.setText("");
			clearButton.setVisibility(View.GONE);
			sendContactMessage(contact);
		}

		Contact contact;

		public ContactItemClickListener(Contact contact)
		{
			super();
			this.contact = contact;
		}
	}
}
