/*
 * Supplies function-entry cells. Each cell shows an icon, a label and an unread badge taken from a
 * SubjectItem, and every getView call inflates a fresh view.
 */
package com.obnolio.xiaoxuntong.bj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.model.SubjectItem;
import com.bumptech.glide.Glide;

import java.util.List;

public class MainFuncAdapter extends BaseAdapter {
	
	private Context context;
	private List<SubjectItem> items;

	public MainFuncAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<SubjectItem> items) {
		// Stores the reference only; null makes the adapter empty.
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items == null ? 0
				: this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items == null ? null : this.items
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so no cell is recycled; passing parent with false applies its
		// layout params without attaching the view.
		View rootView = LayoutInflater.from(context).inflate(
				LayoutRes.main_func_item, parent, false);
		SubjectItem item = this.items.get(position);
		ImageView iv = (ImageView) rootView
				.findViewById(ViewIds.main_func_item_icon_iv);
		// With an empty title, count is used as a drawable resource id; otherwise Glide loads
		// title as the image source.
		if (TextUtils.isEmpty(item.getTitle())) {
			iv.setImageResource(item.getCount());
		} else {
			Glide.with(rootView.getContext()).load(item.getTitle())
					.into(iv);
		}

		TextView info = (TextView) rootView
				.findViewById(ViewIds.main_func_item_info_tv);
		info.setText(item.getLabel());

		TextView unread = (TextView) rootView
				.findViewById(ViewIds.main_func_item_unread_tv);
		// The badge shows only for a positive status, so 3 displays "3", while zero or a negative
		// value hides it.
		unread.setVisibility(item.getStatus() > 0 ? View.VISIBLE
				: View.GONE);

		if (item.getStatus() > 0) {
			unread.setText(String.valueOf(item.getStatus()));
		}

		return rootView;
	}
}
