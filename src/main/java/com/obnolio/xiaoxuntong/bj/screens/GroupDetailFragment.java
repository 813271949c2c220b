/*
 * Builds the group detail from ContactCache's default group: a grid of its members, its name, and
 * the chat, new-group, rename and delete actions wired to listeners. Every adapter call reads
 * getDefaultGroup() afresh, so the grid shows whatever group the cache holds at that moment. The
 * delete is sent by the confirm listener. Its GroupIdRequest reply lands in handleMessage, which
 * clears the group from the database, the cache and the message list, then leaves the screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.microschool.protocol.GroupIdRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

/**
 * The group detail (screen 5): the members of the group or class selected in ContactCache in a
 * grid, its chat, a new group (86), renaming (88) and deleting a group of the user's own.
 */
public class GroupDetailFragment extends BaseFragment {
	ContactCache contactCache;
	private MemberGridAdapter adapter;
	private TextView groupName;

	/** One cell per member of the selected group, in the group's order. */
	public class MemberGridAdapter extends BaseAdapter {
		final GroupDetailFragment outer = GroupDetailFragment.this;
		private final LayoutInflater inflater;

		/**
		 * The inflater comes from the context of the view that onCreateView inflated.
		 */
		MemberGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return contactCache.getDefaultGroup().members.size();
		}

		public Object getItem(int position) {
			return contactCache.getDefaultGroup().members.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(LayoutRes.topic_detail_contact_item, null);
			}
			Contact contact = (Contact) getItem(position);
			ImageView avatar = (ImageView) convertView.findViewById(ViewIds.topic_contact_avatar);
			setAvatar(contact, avatar, DrawableIds.avatar_default_mid);
			// A new listener is set on each bind, so a recycled cell's avatar points at the
			// contact now shown in it.
			avatar.setOnClickListener(new ItemActionClickListener(this, contact));
			((TextView) convertView.findViewById(ViewIds.topic_contact_name)).setText(contact.getName());
			return convertView;
		}
	}

	/** The reply to the delete (GroupDeleteConfirmListener): the group leaves the book and its chat goes. */
	@Override
	public void handleMessage(Bundle data) {
		ProtocolMessage message = (ProtocolMessage) data.get("pack");
		if (!(message instanceof GroupIdRequest)) {
			return;
		}
		cancelInProgress();
		GroupIdRequest reply = (GroupIdRequest) message;
		// On a non-zero errorCode only the server's message shows. The database, cache and screen
		// stay unchanged.
		if (reply.errorCode != 0) {
			showNotifiyDialog(reply.errorInfo);
			return;
		}
		SQLiteDatabase db = AppDatabaseHelper.getDatabase();
		// Both deletes take the group id and the current user id as strings, so only this
		// account's rows for the group are removed. Member rows go first, then the group row.
		String[] args = { "" + reply.groupId, "" + UserFileCache.getInstance().getUserSession().getUserId() };
		db.execSQL("delete from group_member_table where group_id=? and userId=?", args);
		db.execSQL("delete from group_table where group_id=? and userId=?", args);
		// The cache entry is looked up by the reply's group id rather than by the default group,
		// so the removal follows what the server confirmed.
		contactCache.getGroups().remove(contactCache.getGroupById(reply.groupId));
		// The group's chat is found as a topic of type 1 and deleted from the message manager.
		MessageManager.getInstance().deleteTopic(MessageManager.getInstance().findTopic(reply.groupId, (short) 1));
		engine.goBack();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.group_detail, container, false);
		contactCache = ContactCache.getInstance();
		ClassGroup group = contactCache.getDefaultGroup();
		TopBar topBar = (TopBar) view.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.group_detail);
		topBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		topBar.getRightBtn().setText(StringIds.set_group_name);
		topBar.getRightBtn().setOnClickListener(new EngineClickListener7(this));
		groupName = (TextView) view.findViewById(ViewIds.group_name);
		GridView grid = (GridView) view.findViewById(ViewIds.contact_grid_view);
		adapter = new MemberGridAdapter(view.getContext());
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new CourseItemClickListener(this));
		view.findViewById(ViewIds.send_group_msg_btn).setOnClickListener(new GroupChatClickListener(this));
		View delete = view.findViewById(ViewIds.delete_group);
		delete.setOnClickListener(new DeleteGroupClickListener(this));
		// Only a level-1 group gets the rename tap on its name. Any other level keeps its name as
		// is and loses the delete button.
		if (group.level == 1) {
			groupName.setOnClickListener(new EngineCommand88Listener(this));
		} else {
			// a class is the school's: it keeps its name and is not deleted here
			delete.setVisibility(View.GONE);
		}
		// This call comes last because refresh uses both groupName and the adapter. Any earlier,
		// it would dereference null fields.
		refresh(true);
		return view;
	}

	@Override
	public void refresh(boolean full) {
		// Reads className from the default group each time, so a rename shows at the next refresh.
		groupName.setText(contactCache.getDefaultGroup().className);
		adapter.notifyDataSetChanged();
	}
}
