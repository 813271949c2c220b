/*
 * Glide target that loads a cover bitmap into one ImageView and sizes that view from the bitmap
 * and the detail screen's video preview size. If loading fails, the view shows a default image
 * instead.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class ForumCoverTarget extends SimpleTarget<Bitmap> {

	final ForumTopicDetailScreen owner;
	final ImageView view;
	
	ForumCoverTarget(ForumTopicDetailScreen owner, ImageView view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
		// Both null checks mean a target built with a null view can still receive callbacks; in
		// that case nothing is drawn or resized.
		if (view != null && resource != null) {
			view.setImageBitmap(resource);
			CommonUtil2.setViewSize(view, resource, owner.videoPreviewSize);
		}
	}
	
	@Override
	public void onLoadFailed(@Nullable Drawable errorDrawable) {
		super.onLoadFailed(errorDrawable);
		if (view != null) {
			// On failure there is no bitmap to size from, so only the image changes and the view
			// keeps its current size.
			view.setImageResource(DrawableIds.image_default);
		}
	}

}
