/*
 * Lists the contacts that ContactCache returns from getOthers, with a letter index bar and a
 * search box. onCreateView builds the list once into contacts, hands it to OfficialAccountAdapter
 * and passes the adapter's section letters to the index bar. Touching a letter jumps to the first
 * contact whose pinyin starts with it and flashes that letter in a floating overlay window.
 * filterContacts rebuilds searchResults from the adapter's items by substring match. The overlay
 * is added to the WindowManager in onCreateView and removed in onDestroyView, and the first
 * visible row is kept across saved instance state.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.microschool.protocol.ProtocolMarker;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.contact.BaseItem;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.ParentContact;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.StringUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.MyLetterListView;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.Vector;

public class OfficialAccountListFragment extends BaseFragment implements ProtocolMarker, DatabaseMarker {
	
	ListView contactListView;
	ContactCache contactManager;
	OfficialAccountAdapter adapter;
	Context context;
	EditText searchBar;
	Button clearSearchButton;
	/**
	 * Built once in onCreateView; the same Vector is given to the adapter.
	 */
	Vector<BaseItem> contacts;
	private SQLiteDatabase database;
	//AlphaList
	private TextView overlayText;
	/**
	 * Kept in a field so onSaveInstanceState still has a value when the list view is gone.
	 */
	private int scrollPosition;
	private MyLetterListView letterListView;
	/**
	 * A single shared task, so handler.removeCallbacks can cancel a pending hide before posting a
	 * new one.
	 */
	private HideOverlayTask hideOverlayTask;
	private Handler handler;
	/**
	 * Null until onCreateView creates it; filterContacts fills it.
	 */
	public Vector<BaseItem> searchResults = null;	
	
	
	/**
	 * Rows for a Vector of contacts set through setContacts; getCount, getItem and both letter
	 * methods need setContacts to have been called first.
	 */
	public class OfficialAccountAdapter extends BaseAdapter {
	
		private LayoutInflater inflater;
		final OfficialAccountListFragment outer = OfficialAccountListFragment.this;
		private Vector<BaseItem> contacts;
	
		public OfficialAccountAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		/**
		 * Returns the index of the first sequence-1 item whose pinyin starts with the letter,
		 * ignoring case, e.g. pinyin zhang matches Z; returns -1 when none match.
		 */
		public int positionForLetter(String letter) {
			for (BaseItem contact : contacts) {
				if (contact.getSequence() == 1 && ((Contact) contact).getPinyin().length() >= 1
						&& ((Contact) contact).getPinyin().substring(0, 1).equalsIgnoreCase(letter)) {
					return contacts.indexOf(contact);
				}
			}
			return -1;
		}
		
		/**
		 * 返回所有联系人每组成员的pinyin首字母列表
		 */
		public Vector<String> getSectionLetters() {
			Vector<String> letters = new Vector<String>();
			// Letters keep their order of first appearance, and the duplicate check is
			// case-sensitive, so pinyin li, Liu and lin give l and L.
			for (BaseItem contact : contacts) {
				if (contact.getSequence() != 1) {
					continue;
				}
				if (((Contact) contact).getPinyin().length() >= 1) {
					String letter = ((Contact) contact).getPinyin().substring(0, 1);
					if (!letters.contains(letter)) {
						letters.add(letter);
					}
				}
			}
			return letters;
		}
		
		public void setContacts(Vector<BaseItem> contacts) {
			this.contacts = contacts;
		}
		
		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FavoriteHolder holder = null;
			View view = convertView;
			
			if (convertView == null) {
				holder = new FavoriteHolder();
				view = inflater.inflate(LayoutRes.contact_list_item, null);
				holder.avatar = (ImageView)view.findViewById(ViewIds.contact_avatar);
				holder.name = (TextView)view.findViewById(ViewIds.contact_name);
				holder.count = (TextView)view.findViewById(ViewIds.contact_signature);
				holder.title = (TextView)view.findViewById(ViewIds.alpha);
				holder.titleBar = (LinearLayout)view.findViewById(ViewIds.list_title);
				holder.listBody = (RelativeLayout)view.findViewById(ViewIds.list_body);
				view.setTag(holder);
			}
			else {
				holder = (FavoriteHolder)convertView.getTag();
			}
			
			((RoundCornerImageView)holder.avatar).setShowVipIcon(false);
			// The shared context field is overwritten with each row's view context.
			context = view.getContext();
			Contact contact = (Contact)contacts.get(position);
			// A null item returns the row unchanged, so a recycled row keeps its earlier content.
			if(null==contact) return view;
			holder.name.setText(contact.getDisplayName());
			
			// The header text is the pinyin passed through StringUtils2.capitalizeFirst.
			holder.title.setText(StringUtils2.capitalizeFirst(contact.getPinyin()));
			// The second line shows the role only when it has text; otherwise it is collapsed.
			if(contact.getRole()!=""&&contact.getRole()!=null&&contact.getRole().length()>0){
				holder.count.setVisibility(View.VISIBLE); 
				holder.count.setText(contact.getRole());
			}else{
				holder.count.setVisibility(View.GONE); 	
			}
			setAvatar(contact, holder.avatar, DrawableIds.avatar_default_mid);
			
			holder.listBody.setClickable(true);
			long id = holder.listBody.getId();
			// A new listener is made on every bind, so a recycled row reports its current position
			// and the body's id.
			holder.listBody.setOnClickListener(new PerformItemClickListener(this, view, position, id));					
			
			return view;
		}		
	}
	
	/**
	 * Refills searchResults with the adapter items whose kind-specific text contains keyword.
	 * Matching is case-sensitive, and an empty keyword matches every item. When the adapter is
	 * null or empty it returns at once and leaves searchResults as they were. It must run after
	 * onCreateView, which creates searchResults.
	 */
	public void filterContacts(String keyword){
		int i ;
		Contact contact;
		String str;
		BaseItem base;
		
		if(adapter==null){
			return;
		}else{
			i = adapter.getCount();
		}
		
		if(i==0){
			return;
		}else{	
			searchResults.clear();
		}
		
		for(int k=0;k<i;k++){
			base = (BaseItem)adapter.getItem(k);
			
			// text of each kind of item that the keyword is matched against
			switch(base.getSequence()) {
				case 0:
					ClassGroup classGroup = (ClassGroup)base;
					// Example: a class with 3 members yields className, then "(3", the person
					// string and ")".
					str = classGroup.className+"("+classGroup.members.size()+getString(StringIds.person)+")";				
					break;
				case 1:
					contact = ((Contact)base);
					if (contact instanceof ParentContact) {
						ParentContact parent = (ParentContact)contact;
						// A parent with 2 children yields the display title followed by "(2" and
						// the person string.
						str = parent.getDisplayTitle() + "(" + parent.getChildren().size() + getString(StringIds.person);
					}
					else {
						str = contact.getName();
					}
					break;
					
				case 2:
					str = getString(StringIds.new_contact);
					break;
				case 3:
					contact = (Contact)base;
					str = contact.getName();
					break;                          	
				case 4:
					str = getString(StringIds.pubaccount_txt);
					break;
				case 5:
					str = getString(StringIds.group_message_txt);
					break;
				case 6:
					contact = (Contact)base;
					str = contact.getDisplayName();
					break;
				// An empty string matches only an empty keyword.
				default: 
					str = "";
			}
				
			if(str.contains(keyword)){
				searchResults.add(base);
			}
		}
	}
	
	/**
	 * Moves the list to the touched letter's first contact and shows that letter in the overlay
	 * for 1.5 seconds.
	 */
	private class LetterChangedListener implements MyLetterListView.OnLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			int position = adapter.positionForLetter(s);
			// A letter with no contact leaves both the selection and the overlay unchanged.
			if (position != -1) {
				contactListView.setSelection(position);
				overlayText.setText(s);
				overlayText.setVisibility(View.VISIBLE);
				// Cancelling before posting means the overlay hides 1.5 seconds after the last
				// matched letter, not after the first one.
				handler.removeCallbacks(hideOverlayTask);
				handler.postDelayed(hideOverlayTask, 1500);
			}
		}
	}
	
	private class HideOverlayTask implements Runnable {
		
		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
		
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		contactManager=ContactCache.getInstance();
		database = AppDatabaseHelper.getDatabase();
		View view = inflater.inflate(LayoutRes.contact_pubaccount_list, container, false);
		context = view.getContext();
		
		TopBar topBar = (TopBar)view.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.address_official_accounts_title);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new OfficialBackClickListener(this));		
				
		contactListView = (ListView)view.findViewById(ViewIds.contact_group_list);

		// The adapter uses the container's context, so container must be non-null here.
		adapter = new OfficialAccountAdapter(container.getContext());
		
		letterListView = (MyLetterListView) view.findViewById(ViewIds.letter_list_view);
		letterListView.setOnTouchingLetterChangedListener(new LetterChangedListener());
		// Inflated without a parent because it lives in its own window rather than in this
		// fragment's layout.
		overlayText = (TextView) inflater.inflate(LayoutRes.overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		// A wrap-content application window that never takes focus or touches, with a translucent
		// pixel format, so it floats over the list without blocking input.
		LayoutParams lp = new LayoutParams(
			    LayoutParams.WRAP_CONTENT, 
			    LayoutParams.WRAP_CONTENT,
			    LayoutParams.TYPE_APPLICATION, 
			    LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE,
			    PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// If adding the window fails, the error is printed and the screen carries on without an
		// overlay.
		try {
			windowManager.addView(overlayText, lp);
		}catch(Exception e) {
			e.printStackTrace();
		}
		handler = new Handler();
		hideOverlayTask = new HideOverlayTask();
		
		contacts = buildContactList();
		// Contacts must be set before setAdapter and before getSectionLetters, which both read
		// them.
		adapter.setContacts(contacts);

		contactListView.setAdapter(adapter);

		if (savedInstanceState != null) {
			// getInt yields 0 when the key is missing; negative values are ignored.
			int pos = savedInstanceState.getInt("pos");
			if (pos >= 0) {
				contactListView.setSelection(pos);
			} 
		}
		
		letterListView.setLetter(adapter.getSectionLetters());	
		
		contactListView.setOnItemClickListener(new ForumItemClickListener(this));
		
		// filterContacts writes into this Vector, so it must exist before the search listener
		// below can fire.
		searchResults = new Vector<BaseItem>();
		searchBar = (EditText)view.findViewById(ViewIds.contact_search_bar);
		searchBar.setText("");	

		clearSearchButton = (Button)view.findViewById(ViewIds.search_clear_btn);
		// The clear button starts hidden.
		clearSearchButton.setVisibility(View.GONE);
		
		searchBar.addTextChangedListener(new SearchTextWatcher3(this));
		
		clearSearchButton.setOnClickListener(new OfficialAccountClearListener(this));
		
		return view;
	}
	
	/**
	 * Returns a new Vector holding getOthers in its own order; an empty cache gives an empty
	 * Vector.
	 */
	public Vector<BaseItem> buildContactList() {
		
		Vector<BaseItem> contacts = new Vector<BaseItem>();
				
		if (contactManager.getOthers().size() > 0) {
			for(Contact contact: contactManager.getOthers()){
				LogUtils2.logMessage("contact:"+contact.getDisplayName());
	            contacts.add(contact);
			}			

		}			
		return contacts;
	}
	
	@Override
	public void refresh(boolean reload) {
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// When the view is gone, the position saved last time is written again.
		if (contactListView != null) {
			scrollPosition = contactListView.getFirstVisiblePosition();
		}
		outState.putInt("pos", scrollPosition);
	}

	@Override
	public void onDestroyView() {
		// The overlay window is removed before super.onDestroyView; an error, such as the view
		// never having been added, is printed and ignored.
		try {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(overlayText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	@Override
	public void handleMessage(Bundle data) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
