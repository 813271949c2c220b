/*
 * Fragment that lists the members of MessageManager's current topic in a grid, with the member
 * count shown beside the title. The adapter reads the member id array again on each count and
 * bind, and looks each id up in ContactCache. Each known contact's cell gets its own click
 * listener that carries the contact. The grid itself is set not clickable. checkCurState leaves
 * for screen 2 once the current topic can no longer be found by its id, and refresh and
 * handleMessage do nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class ContactListScreen2 extends BaseFragment {
	private MessageManager messageManager;

	@Override
	public void checkCurState() {
		// getCurTopic is dereferenced directly, so a current topic must be set before this runs.
		// Only a missing topic triggers navigation, and a topic that still exists leaves the
		// screen unchanged.
		Conversation curTopic = MessageManager.getInstance().getCurTopic();
		Conversation existedTopic = MessageManager.getInstance().findTopicById(curTopic.conversationId);
		if (existedTopic == null) {
			engine.backToScreen(2, false);
		}

	}

	@Override
	public void handleMessage(Bundle data) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The manager is stored before the adapter is built, because ContactAdapter reads the
		// member list through this field.
		messageManager = MessageManager.getInstance();
		View view = inflater.inflate(LayoutRes.topic_detail_contact_list, container, false);
		TopBar topBar = (TopBar) view.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.all_contact);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new EngineReconnectClickListener(this));

		TextView additionalView = (TextView) view.findViewById(ViewIds.title_additional);
		// The count is taken once, when the view is inflated. For example, 12 member ids give
		// "(12人)". refresh is empty, so the text stays the same if membership changes while the
		// screen is shown.
		additionalView.setText("(" + messageManager.getCurTopic().getMemberIds().length + "人)");
		additionalView.setVisibility(View.VISIBLE);

		GridView gridView = (GridView) view.findViewById(ViewIds.all_contact_grid_view);
		gridView.setAdapter(new ContactAdapter(view.getContext()));
		// Cell clicks are handled by the listeners that getView sets on each item view, not by an
		// item-click listener on the grid.
		gridView.setClickable(false);

		Button button = (Button) view.findViewById(ViewIds.topic_detail_send_msg);
		button.setOnClickListener(new EngineClickListener4(this));
		return view;
	}

	@Override
	public void refresh(boolean fromNotification) {

	}

	public class ContactAdapter extends BaseAdapter {
		final ContactListScreen2 screen = ContactListScreen2.this;

		/**
		 * A single holder field is shared by all getView calls and is replaced on every call. It
		 * is valid only for the view being bound at that moment.
		 */
		TextImageHolder holder = null;
		private LayoutInflater inflater;

		public ContactAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The array is read on every call, so the grid size follows the current topic's
			// members at the time of layout.
			return messageManager.getCurTopic().getMemberIds().length;
		}

		@Override
		public Object getItem(int position) {
			// The grid never uses getItem or getItemId, because each cell looks up its contact by
			// position in getView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view keeps its holder in its tag, so the child views are looked up only
			// once per inflated item.
			if (convertView == null) {
				holder = new TextImageHolder();
				convertView = inflater.inflate(LayoutRes.topic_detail_contact_item, null);
				holder.image = (ImageView) convertView.findViewById(ViewIds.topic_contact_avatar);
				holder.text = (TextView) convertView.findViewById(ViewIds.topic_contact_name);
				convertView.setTag(holder);
			} else
				holder = (TextImageHolder) convertView.getTag();
			((RoundCornerImageView) holder.image).setShowVipIcon(false);

			// The bound check covers a member list that shrank after getCount. In that case the
			// view is returned without rebinding its avatar, name or listener.
			if (position < messageManager.getCurTopic().getMemberIds().length) {
				Contact cont = ContactCache.getInstance().getContact(
						messageManager.getCurTopic().getMemberIds()[position]);
				setAvatar(cont, holder.image, DrawableIds.avatar_default_mid);
				// If the contact is not in ContactCache, the view is returned with the default
				// avatar, no name and no click listener.
				if (cont == null) {
					holder.text.setText("");
					convertView.setOnClickListener(null);
					return convertView;
				}

				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText(cont.getName());

				// A new listener is made on every bind, so a recycled cell always carries the
				// contact of its current position.
				convertView.setOnClickListener(new RemoveFavoriteClickListener(this, cont));
			}
			return convertView;
		}
	}
}
