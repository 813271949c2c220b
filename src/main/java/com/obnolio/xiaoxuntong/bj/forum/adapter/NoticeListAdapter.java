/*
 * Shows notice rows from a caller-owned list of Post objects. getView reuses rows through
 * NoticeViewHolder and loads an avatar image with Glide from the post's author value. It then
 * fills the title, a content line and a formatted publish time. Depending on isTop, the signature
 * value goes either into the thumbnail image or into a text label. Unlike the other adapters here,
 * item ids are the row positions.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.Post;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Notice list adapter
 */
public class NoticeListAdapter extends BaseAdapter {

    /**
     * Starts at 44 in the constructor, but getView replaces it with a pixel size from resources
     * before every use, so the 44 is never passed to Glide.
     */
    private int avatarSize;

    /**
     * Date format output
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    /**
     * Notice list
     */
    private List<Post> notices;

    /**
     * Context
     */
    private Context context;

    /**
     * Inflater
     */
    private LayoutInflater inflater;

    public NoticeListAdapter(Context context, List<Post> notices) {
        this.notices = notices;
        this.context = context;
        inflater = LayoutInflater.from(context);
        avatarSize = 44;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For optimization, reuse the view holder
        NoticeViewHolder holder = null;
        View view = null;
        // The child lookups are cached once per inflated row and read back from the tag when a row
        // is recycled.
        if (convertView == null) {
            holder = new NoticeViewHolder();
            view = inflater.inflate(LayoutRes.forum_notice_list_item, null);

            holder.avatarView = (ImageView) view.findViewById(ViewIds.authorIconIv);
            holder.authorView = (TextView) view.findViewById(ViewIds.author_tv);
            holder.contentView = (TextView) view.findViewById(ViewIds.content_tv);
            holder.timeView = (TextView) view.findViewById(ViewIds.time_tv);
            holder.thumbnailView = (ImageView) view.findViewById(ViewIds.thumbnailIv);
            holder.topicView = (TextView) view.findViewById(ViewIds.topic_content_tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (NoticeViewHolder) view.getTag();
        }

        // Obtaining the current notice
        Post item = (Post) getItem(position);

        // Read on each bind, the pixel size is used as the override for both the avatar and the
        // thumbnail, so both images are decoded at the same square size.
        avatarSize = context.getResources().getDimensionPixelSize(DimenIds.forum_avatar_thumb_dimen);
        Glide.with(MSApplication.getInstance())
                .load(item.getAuthor())
                .override(avatarSize, avatarSize)
                .placeholder(DrawableIds.avatar_default_mid)
                .into(holder.avatarView);


        holder.authorView.setText(item.getTitle());

        // A create time above zero selects the "回复了" prefix form, which joins the image URL value
        // and the content with a colon. Zero or a negative value shows the content alone.
        if (item.getCreateTime() > 0) {
            holder.contentView.setText("回复了" + item.getImageUrl() + ":" + item.getContent());
        } else {
            holder.contentView.setText(item.getContent());
        }

        String publishTime = dateFormat.format(item.getPublishDate());
        holder.timeView.setText(publishTime);
        // In the isTop branch the topic text is cleared and the signature value is loaded as the
        // thumbnail. Otherwise the thumbnail gets a null model and the signature is shown as text.
        if (item.isTop()) {
            holder.topicView.setText("");

            Glide.with(MSApplication.getInstance())
                    .load(item.getSignature())
                    .override(avatarSize, avatarSize)
                    .placeholder(DrawableIds.rect_gray)
                    .into(holder.thumbnailView);
        } else {
            // Loading null replaces any image a recycled row still held with the gray placeholder,
            // so an old thumbnail cannot stay on a row that should show text.
            Glide.with(MSApplication.getInstance())
                    .load((String) null)
                    .placeholder(DrawableIds.rect_gray)
                    .into(holder.thumbnailView);
            holder.topicView.setText(item.getSignature());
        }

        return view;
    }

    class NoticeViewHolder {
        private ImageView thumbnailView;
        private ImageView avatarView;
        private TextView authorView;
        private TextView contentView;
        private TextView timeView;
        private TextView topicView;
    }
}
