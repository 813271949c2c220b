/*
 * Grid adapter over a list of image slots. Uploaded slots show their bitmap with a delete badge
 * that opens a confirm dialog through DeleteImageClickListener. Other slots show an add-image
 * picture. Every thumbnail tap goes to the PhotoSlotListener given to setListener, together with
 * the slot's position.
 */
package com.obnolio.xiaoxuntong.bj.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ImageItem;

import java.util.List;

public class NoticeImageAdapter extends BaseAdapter {
	/**
	 * Package-visible so the click listeners can build dialogs from the context and reach
	 * listener.
	 */
	Context context = null;
	private LayoutInflater inflater = null;
	private List<ImageItem> images = null;
	PhotoSlotListener listener;

	public NoticeImageAdapter(Context context, List<ImageItem> images){
		this.context = context;
		this.images = images;
		inflater = LayoutInflater.from(context);
	}
	
	public void setListener(PhotoSlotListener listener) {
		this.listener = listener;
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
		// The ViewHolder is stored in the view's tag, so the view lookups run only when a view is
		// first inflated.
		if (convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(LayoutRes.notice_message_send_item_thumbnail, null);
			holder.thumbnail = (ImageView)convertView.findViewById(ViewIds.thumbnailIv);
			holder.delete = (ImageView) convertView.findViewById(ViewIds.image_delete);
			
			convertView.setTag(holder);
		} else{
			holder  = (ViewHolder)convertView.getTag();
		}
		
		ImageItem img = this.images.get(position);
		
		if (img.isUploaded()){
			holder.thumbnail.setImageBitmap(img.getBitmap());
			holder.delete.setVisibility(View.VISIBLE);
			// A new listener is set on each bind, so the captured position matches the row a
			// recycled view now shows.
			holder.delete.setOnClickListener(new DeleteImageClickListener(this, position));
		} else {
			holder.thumbnail.setImageResource(DrawableIds.add_image_pic);
			holder.delete.setVisibility(View.GONE);
		}
		
		final ImageView imageView = holder.thumbnail;
		// Set for both uploaded and empty slots, so tapping an add slot also reaches onSlotClick.
		holder.thumbnail.setOnClickListener(new ImageSlotClickListener(this, position, imageView));
		
		return convertView;
	}

	class ViewHolder{
		private ImageView thumbnail;
		private ImageView delete;
	}
	
	public interface PhotoSlotListener
	{
		void onSlotClick(int position, ImageView imageView);
	}
}
