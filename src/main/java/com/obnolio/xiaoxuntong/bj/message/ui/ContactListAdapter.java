/*
 * Fills a list of message attachments, one row per sender, with the sender's cached avatar, name
 * and, for kind 5 attachments, a reply icon. getView reuses rows through a tag-stored
 * ContactViewHolder, looks the owner up in ContactCache and hands avatar loading to Glide at a
 * fixed square thumbnail size. Senders not yet in the cache get a placeholder row with the default
 * avatar.
 */
package com.obnolio.xiaoxuntong.bj.message.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.ArrayRes;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.TeacherContact;
import com.obnolio.xiaoxuntong.bj.message.MessageAttachment;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

public class ContactListAdapter extends ArrayAdapter<MessageAttachment> {

	private List<MessageAttachment> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Loaded once in the constructor; the kind 5 branch of getView reads its first two entries, so
	 * the array needs at least two.
	 */
	private String[] quickMessages = null;
	private int thumbSize = 100;// 缩略图的大小
	
	public ContactListAdapter(Context context, List<MessageAttachment> items) {
		super(context, 0, items);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.quickMessages = this.context.getResources().getStringArray(com.obnolio.xiaoxuntong.drawable.R.array.quick_message_list);
		this.thumbSize = context.getResources().getDimensionPixelSize(DimenIds.forum_image_thumb_dimen);
	}
	
	/**
	 * Shows the VIP badge only when the view is a RoundCornerImageView and the contact is a
	 * TeacherContact of type 0; every other case clears it, and views of other types are left
	 * alone.
	 */
	public void updateVipIcon(Contact c, ImageView avatarView) {
		if(avatarView != null && avatarView  instanceof RoundCornerImageView) {
			RoundCornerImageView roundImageView = (RoundCornerImageView)avatarView;
			if( c != null) {
				if( c instanceof TeacherContact ) {
					TeacherContact t = (TeacherContact)c;
					if( t.getType() == 0 ) {
						roundImageView.setShowVipIcon(true);
						return;
					}
				}
			}
			roundImageView.setShowVipIcon(false);
		}
	}
	
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ContactViewHolder holder;
	    
		if (convertView == null) {

			holder = new ContactViewHolder();

			convertView = inflater.inflate(LayoutRes.topic_detail_contact_item, null);
			holder.avatar = (ImageView) convertView.findViewById(ViewIds.topic_contact_avatar);
			holder.name = (TextView) convertView.findViewById(ViewIds.topic_contact_name);
			holder.replyIcon = (ImageView) convertView.findViewById(ViewIds.replied_iv);

			convertView.setTag(holder);

		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		// The avatar view in this layout must be a RoundCornerImageView or this cast throws; the
		// badge is reset first so a recycled row never keeps a previous sender's badge.
		RoundCornerImageView roundCornerView = (RoundCornerImageView)holder.avatar;
		roundCornerView.setShowVipIcon(false);
		MessageAttachment msg = items.get(position);
		if(msg != null) {			
			String url = null;
			Contact c = ContactCache.getInstance().getContact(msg.ownerId);		
			updateVipIcon(c, holder.avatar);
			
			// With no cached contact, the row shows the default avatar, an empty name and no reply
			// icon.
			if( c == null ) {
				// Clearing Glide's pending load stops an earlier request for this recycled view
				// from later overwriting the default avatar.
				Glide.with(MSApplication.getInstance()).clear(holder.avatar);
				holder.avatar.setImageResource(DrawableIds.avatar_default_mid);
				holder.name.setText("");
				holder.replyIcon.setVisibility(View.GONE);
				return convertView;
			}
			url = c.getAvatarUrl();

			//get avatar
			RequestBuilder<Drawable> request = Glide.with(MSApplication.getInstance())
					.load(url)
					.centerCrop();

			// Requests a thumbSize square, so with a thumb dimension of 100 px the image is loaded
			// at 100×100 and centre-cropped to fill it.
			request.override(thumbSize, thumbSize)
					.placeholder(DrawableIds.avatar_default_mid)
					.into(holder.avatar);
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(ContactCache.getInstance().getContact(msg.ownerId).getName());

			// The attachment's fileName is matched against the first two quick messages to pick
			// icon 1 or 2; any other text, including null, gets icon 3.
			if(5 == msg.kind) {
				if(this.quickMessages[0].equals(msg.fileName)) {
					holder.replyIcon.setImageResource(DrawableIds.reply_type_1);
				}else if(this.quickMessages[1].equals(msg.fileName)) {
					holder.replyIcon.setImageResource(DrawableIds.reply_type_2);
				}else
					holder.replyIcon.setImageResource(DrawableIds.reply_type_3);
				holder.replyIcon.setVisibility(View.VISIBLE);
			}else {
				holder.replyIcon.setVisibility(View.GONE);
			}


		}
		return convertView;
	}
	
	public class ContactViewHolder {
		public ImageView avatar;
		public TextView name;
		public ImageView replyIcon;
	}
	
}
