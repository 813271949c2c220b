/*
 * Glide hands the decoded bitmap, or the failure, to this target, which writes straight into the
 * owning browser's views. The owner's progressBar and photoView are read when the callback runs,
 * so both must already exist when the load finishes.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/** Shows the loaded picture in the browser, or the placeholder when it fails; the spinner hides either way. */
class ImageLoadTarget extends SimpleTarget<Bitmap> {
    final ImageBrowserFragment owner;
    /**
     * A drawable resource id; onLoadFailed shows it and ignores Glide's errorDrawable.
     */
    final int placeholder;

    ImageLoadTarget(ImageBrowserFragment owner, int placeholder) {
        this.owner = owner;
        this.placeholder = placeholder;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        owner.progressBar.setVisibility(View.GONE);
        owner.photoView.setImageBitmap(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        owner.progressBar.setVisibility(View.GONE);
        owner.photoView.setImageResource(placeholder);
    }
}
