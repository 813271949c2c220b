/*
 * Shows topic image thumbnails as equal squares, three to a row width. The constructor computes
 * the square size once from the screen width minus a fixed 100dp allowance. New rows get that size
 * as their layout width and height, and each bind loads the thumbnail URL with Glide,
 * centre-cropped and decoded at the same size. The image list is kept by reference.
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
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumImage;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnail adapter for topic list items
 * 
 */
public class ThumbnailAdapter extends BaseAdapter {

    /**
     * Context
     */
    private Context context = null;
    private LayoutInflater inflater = null;
    private List<ForumImage> items = new ArrayList<ForumImage>();

    /**
     * Thumbnail area size
     */
    private int thumbnailSize = 100;

    /**
     * Construction
     */
    public ThumbnailAdapter(Context context, List<ForumImage> thumbnails) {
        this.context = context;
        this.items = thumbnails;
        inflater = LayoutInflater.from(context);

        // Calculate the thumbnail size in the list
        int screenWidth = CommonUtil2.getScreenWidth(context);
        int paddings = CommonUtil2.dpToPx(context, 100.0F);
        // Example: on a 1080px-wide screen where 100dp converts to 300px, the size is (1080 − 300)
        // / 3 = 260px. Integer division drops any remainder.
        thumbnailSize = (screenWidth - paddings) / 3;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For optimization, reuse the view holder
        ThumbnailViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ThumbnailViewHolder();
            view = inflater.inflate(LayoutRes.forum_topic_list_item_thumbnail, null);

            holder.thumbnailView = (ImageView) view.findViewById(ViewIds.thumbnailIv);
            // Setting width height
            holder.thumbnailView.getLayoutParams().width = thumbnailSize;
            holder.thumbnailView.getLayoutParams().height = thumbnailSize;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ThumbnailViewHolder) view.getTag();
        }

        ForumImage thumbnail = items.get(position);
        // Overriding to the view's own square size makes Glide decode an image that fits the cell,
        // and the placeholder shows until the load finishes or when it fails.
        Glide.with(MSApplication.getInstance())
                .load(thumbnail.getThumbUrl())
                .centerCrop()
                .override(thumbnailSize, thumbnailSize)
                .placeholder(DrawableIds.image_default)
                .into(holder.thumbnailView);

        return view;
    }

    class ThumbnailViewHolder {
        private ImageView thumbnailView;
    }
}
