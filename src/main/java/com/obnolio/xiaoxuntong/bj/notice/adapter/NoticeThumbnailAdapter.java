/*
 * Read-only grid adapter over image items. It shows the bitmap of each uploaded item and hides the
 * row of every other item, and it sets no click handling.
 */
package com.obnolio.xiaoxuntong.bj.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ImageItem;

import java.util.List;

public class NoticeThumbnailAdapter extends BaseAdapter {
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private List<ImageItem> images = null;

	public NoticeThumbnailAdapter(Context context, List<ImageItem> images){
		this.context = context;
		this.images = images;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are not stable: every row returns 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(LayoutRes.notice_message_send_item_thumbnail, null);
			holder.thumbnail = (ImageView)convertView.findViewById(ViewIds.thumbnailIv);
			
			convertView.setTag(holder);
		} else{
			holder  = (ViewHolder)convertView.getTag();
		}
		
		// Items that are not uploaded still count in getCount. For example, three items with one
		// empty slot give a count of 3 and two visible thumbnails.
		final ImageItem img = images.get(position);
		
		if (img.isUploaded()){
			// Visibility is set in both branches because a recycled view may have been hidden by
			// an earlier bind.
			convertView.setVisibility(View.VISIBLE);
			holder.thumbnail.setImageBitmap(img.getBitmap());
		} else {
			convertView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder{
		private ImageView thumbnail;
	}
}
