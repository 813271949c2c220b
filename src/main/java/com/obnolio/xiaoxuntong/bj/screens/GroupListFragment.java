/*
 * Lists the user's groups from the shared contact cache and lets group rows be deleted by swiping.
 * A delete sends a group-id request to the service, shows progress and posts a task to run 10
 * seconds later. The reply, handled in handleMessage, removes the group from the local database
 * tables, the cache and the message manager, then redraws the list. The adapter reads the cache's
 * live group list on every call, so changes made there appear after notifyDataSetChanged.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.microschool.protocol.GroupIdRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.BaseItem;
import com.obnolio.xiaoxuntong.bj.contact.ClassEntry;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class GroupListFragment extends BaseFragment {
	private GroupAdapter groupAdapter;
	ListView listView;
	Context context;
	ContactCache groupManager;

	private SQLiteDatabase database;

	/**
	 * Created with no looper argument, so posted tasks run on the thread that constructed the
	 * fragment.
	 */
	private final Handler handler = new Handler();
	/**
	 * True from sending a delete request until any group-id reply arrives.
	 */
	boolean deleting = false;

	/**
	 * When checkNetConnected reports no connection, nothing is sent and no progress is shown.
	 * After sending, the delayed task is posted to run after 10000 ms whether or not a reply has
	 * arrived.
	 */
	final void sendDeleteGroup(ClassGroup group) {
		if (checkNetConnected()) {
			GroupIdRequest deleteGroupReq = new GroupIdRequest();
			deleteGroupReq.command = (short) 4673;
			deleteGroupReq.groupId = group.classId;
			engine.sendToService(new ServiceRequest(1, 0L, deleteGroupReq.encode()));
			deleting = true;
			showInProgress(StringIds.wait, true, true);
			handler.postDelayed(new NetworkDisableTask(this), 10000);
			return;
		}
	}

	/**
	 * Any GroupIdRequest reply is treated as a completed delete, and other message types are
	 * ignored. Rows are removed only for the current user's id, so other accounts' rows for the
	 * same group stay.
	 */
	public void handleMessage(Bundle param0) {
		ProtocolMessage message = (ProtocolMessage) param0.get("pack");
		long userId = UserFileCache.getInstance().getUserSession().getUserId();
		if (message instanceof GroupIdRequest) {
			deleting = false;
			GroupIdRequest deleteGroupRes =  (GroupIdRequest)message;
			database.execSQL("delete from " + "group_member_table" + " where "
					+ "group_id" + "=? and " + "userId" + "=? ",
					new String[] { "" + deleteGroupRes.groupId, userId + "" });
			database.execSQL("delete from " + "group_table" + " where "
					+ "group_id" + "=? and " + "userId" + "=? ", new String[] {
					"" + deleteGroupRes.groupId, userId + "" });
			// The group is removed from the same list the adapter reads, so the row count shrinks
			// by one.
			this.groupManager.getGroups().remove(this.groupManager.getGroupById(deleteGroupRes.groupId));
			// The group's conversation is looked up by group id with type 1 and then deleted.
			Conversation t = MessageManager.getInstance().findTopic(deleteGroupRes.groupId,
					(short) 1);
			MessageManager.getInstance().deleteTopic(t);
			cancelInProgress();
			refresh(true);
		}
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void refresh(boolean clean) {
		if(groupAdapter!=null) groupAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(LayoutRes.contact_group_list, container ,false);
		this.context = layout.getContext();
		this.database = AppDatabaseHelper.getDatabase();
		this.groupManager = ContactCache.getInstance();
		// Sorting happens before the adapter is attached, so row positions follow the sorted
		// order.
		this.groupManager.sortGroups();
		this.listView = ((ListView) layout.findViewById(ViewIds.contact_group_lv));
		TopBar topBar = (TopBar) layout.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.group_message_txt);
		topBar.getLeftBtn().setOnClickListener(new EngineActionClickListener(this));
		topBar.getRightBtn().setVisibility(View.GONE);
		this.groupAdapter = new GroupAdapter(layout.getContext());
		this.listView.setAdapter(groupAdapter);
		this.listView.setOnItemClickListener(new ServiceItemClickListener(this));
		return layout;
	}

	/**
	 * Only rows with sequence 0 get a delete action. A ClassEntry item gets the preset-contact
	 * listener, and any other item is cast to ClassGroup.
	 */
	private void bindSwipeDelete(final SwipeMenuLayout swipeLayout, BaseItem item) {
		Button deleteBtn = (Button) swipeLayout.findViewById(ViewIds.swipe_menu_delete);
		if (item.getSequence() == 0) {
			if (item instanceof ClassEntry) {
				deleteBtn.setOnClickListener(new DeletePresetContactClickListener2(this, swipeLayout));
				return;
			}
			ClassGroup temp = (ClassGroup) item;
			deleteBtn.setOnClickListener(new GroupDeleteClickListener( this,  temp, swipeLayout));
		} 

	}




	private void configureSwipeMenu(SwipeMenuLayout swipeLayout, BaseItem item) {
		// Swipe is disabled first because list rows are recycled, so a reused row would otherwise
		// keep the swipe state of its previous item.
		swipeLayout.setSwipeEnable(false);
		Button deleteBtn = (Button) swipeLayout.findViewById(ViewIds.swipe_menu_delete);
		// Sequences 2 and 1 keep swipe disabled and the button text unchanged; only sequence 0
		// shows the delete-group label and enables swipe.
		if (item.getSequence() == 2) {
		}
		else if (item.getSequence() == 1) {
		} 
		else if (item.getSequence() == 0) {
			deleteBtn.setText(getResources().getString(StringIds.delete_group));
			swipeLayout.setSwipeEnable(true);
		}
	}




	public class GroupAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		final GroupListFragment outer = GroupListFragment.this;

		public GroupAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return GroupListFragment.this.groupManager.getGroups().size();
		}

		public Object getItem(int position) {
			return GroupListFragment.this.groupManager.getGroups().get(position);
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int position) {
			return 0L;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			FavoriteHolder holder;
			// Child views are looked up once per inflated row and cached in its tag; recycled rows
			// reuse them.
			if (convertView == null) {
				holder = new FavoriteHolder();
				convertView = this.inflater.inflate(LayoutRes.contact_list_item, null);
				holder.avatar = ((ImageView) convertView.findViewById(ViewIds.contact_avatar));
				holder.name = ((TextView) convertView.findViewById(ViewIds.contact_name));
				holder.titleBar = ((LinearLayout) convertView.findViewById(ViewIds.list_title));
				holder.titleBar.setVisibility(View.GONE);
				holder.count = ((TextView) convertView.findViewById(ViewIds.contact_signature));
				holder.count.setVisibility(View.GONE);
				holder.listBody = ((RelativeLayout) convertView.findViewById(ViewIds.list_body));
				holder.swipeMenu = (SwipeMenuLayout) convertView.findViewById(ViewIds.swipe_menu_wrapper);
				convertView.setTag(holder);
			}
			else {
				holder = (FavoriteHolder) convertView.getTag();
			}
			ClassGroup group =  GroupListFragment.this.groupManager.getGroups().get(position);
			// For a group named "A" with 3 members, the text is "A(3", then the person label, then
			// ")".
			holder.name.setText(group.className+"("+group.members.size()+GroupListFragment.this.getString(StringIds.person)+")");
			holder.count.setVisibility(View.GONE);
			holder.avatar.setImageResource(DrawableIds.group_avatar_default_mid);
			holder.listBody.setClickable(true);
			long index = holder.listBody.getId();
			// A new click listener is made on each bind and holds the current position and the
			// list body's view id.
			holder.listBody.setOnClickListener(new AdapterItemClickListener(this,convertView,position,index));
			GroupListFragment.this.configureSwipeMenu(holder.swipeMenu, group);
			GroupListFragment.this.bindSwipeDelete(holder.swipeMenu, group);
			return convertView;
		}
	}
}
