/*
 * Shows the photo thumbnails of a topic being published, from a caller-owned list of ImageItem.
 * Each bind shows either the item's bitmap or the add-photo button image, depending on isUploaded.
 * It also attaches a PhotoClickListener that reports the row's position and image view to the
 * callback set by setPhotoClickListener.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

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

/**
 * Photo adapter for publishing a topic
 */
public class PublishPhotoAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    private List<ImageItem> photos = null;

    public PublishPhotoAdapter(Context context,
            List<ImageItem> photos) {
        this.context = context;
        this.photos = photos;
        inflater = LayoutInflater.from(context);
    }

    public interface PhotoClickCallback {
        void onPhotoClick(int position, ImageView imageView);
    }

    /**
     * Read by PhotoClickListener at tap time without a null check, so setPhotoClickListener must
     * be called before thumbnails can be tapped.
     */
    PhotoClickCallback listener;

    public void setPhotoClickListener(PhotoClickCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PublishPhotoViewHolder holder = null;
        View view = null;
        // The holder is created only for a new row and reused through the tag when a view is
        // recycled.
        if (convertView == null) {
            holder = new PublishPhotoViewHolder();
            view = inflater.inflate(LayoutRes.forum_publish_topic_item_thumbnail, null);
            holder.thumbnailView = (ImageView) view.findViewById(ViewIds.thumbnailIv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PublishPhotoViewHolder) view.getTag();
        }

        ImageItem photo = photos.get(position);
        // When isUploaded is false the add-photo button image is shown instead of the item's
        // bitmap, so a recycled row never keeps an earlier photo.
        if (photo.isUploaded()) {
            holder.thumbnailView.setImageBitmap(photo.getBitmap());
        } else {
            holder.thumbnailView.setImageResource(DrawableIds.forum_post_photo_btn_new);
        }
        // A new listener is attached on every bind so that the reported position matches the row's
        // current item, even after the view has been recycled.
        holder.thumbnailView.setOnClickListener(
                new PhotoClickListener(PublishPhotoAdapter.this, position, holder.thumbnailView));

        return view;
    }

    class PublishPhotoViewHolder {
        private ImageView thumbnailView;
    }
}
