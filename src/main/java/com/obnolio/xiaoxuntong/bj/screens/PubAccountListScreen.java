/*
 * Lists the contact cache's "others" contacts in a ListView under a top bar whose right button is
 * hidden. The adapter queries the cache on every getCount and getView call, so rows match the
 * cache at draw time. Row views are recycled through a FavoriteHolder kept as the view tag. Clicks
 * on a row body go to NewsViewHolderClickListener with that row's position, while list item clicks
 * go to ContactListItemClickListener.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class PubAccountListScreen extends BaseFragment {
	ListView listView;
	ContactCache manager;

	private PubAccountAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;

		view = inflater.inflate(LayoutRes.contact_pubaccount_list_new, container, false);
		// manager is set before the adapter is attached below, because the adapter's getCount
		// reads it as soon as the list asks for rows.
		manager = ContactCache.getInstance();

		this.listView = (ListView) view.findViewById(ViewIds.contact_pubaccount_lv);

		TopBar topBar = (TopBar)view.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.pubaccount_txt);
		topBar.getLeftBtn().setOnClickListener(new ScreenClickListener3(this));
		topBar.getRightBtn().setVisibility(View.GONE);

		this.adapter = new PubAccountAdapter(view.getContext());

		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(new ContactListItemClickListener(this));

		return view;
	}

	@Override
	public void refresh(boolean refreshAll) {
	}

	@Override
	public void handleMessage(Bundle msg) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Reads manager from the enclosing fragment, so it depends on onCreateView having set that
	 * field first.
	 */
	public class PubAccountAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		final PubAccountListScreen outer = PubAccountListScreen.this;

		public PubAccountAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return manager.getOthers().size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			PubAccountListScreen.FavoriteHolder holder = null;
			// A fresh row is inflated only when there is no view to reuse. Its child views are
			// looked up once and cached in the holder, and the title bar and signature text are
			// hidden once per new row, so reused rows keep them hidden.
			if (convertView == null) {
				holder = new PubAccountListScreen.FavoriteHolder();
				view = inflater.inflate(LayoutRes.contact_list_item, null);
				holder.avatar = (ImageView) view.findViewById(ViewIds.contact_avatar);
				holder.name = (TextView) view.findViewById(ViewIds.contact_name);

				holder.titleBar = (LinearLayout) view.findViewById(ViewIds.list_title);
				holder.titleBar.setVisibility(View.GONE);

				holder.count = (TextView) view.findViewById(ViewIds.contact_signature);
				holder.count.setVisibility(View.GONE);

				holder.listBody = (RelativeLayout) view.findViewById(ViewIds.list_body);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (PubAccountListScreen.FavoriteHolder) view.getTag();
			}
			((RoundCornerImageView)holder.avatar).setShowVipIcon(false);

			// The position indexes getOthers directly, matching the count that getCount reports.
			Contact contact = manager.getOthers().get(position);
			setAvatar(contact, holder.avatar, DrawableIds.pub_account);

			holder.name.setText(contact.getName());

			// A new listener is created on every bind, so a reused row's body reports its current
			// position and view rather than the ones it was first drawn with.
			holder.listBody.setClickable(true);
			long id = holder.listBody.getId();
			holder.listBody.setOnClickListener(new NewsViewHolderClickListener(this, view, position, id));

			return view;
		}
	}
}
