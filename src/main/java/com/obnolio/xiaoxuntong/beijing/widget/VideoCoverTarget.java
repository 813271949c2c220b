/*
 * A Glide target that shows a loaded cover bitmap in the player's preview image and sizes that
 * image from the bitmap and surface dimensions. When loading fails, it shows a default drawable
 * instead.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.bj.util.ImageUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class VideoCoverTarget extends SimpleTarget<Bitmap> {

    final VideoPlayerView playerView;

    VideoCoverTarget(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        if (resource != null) {
            playerView.previewImage.setImageBitmap(resource);
            // Element 0 is used as the width and element 1 as the height. The surface size is read
            // when the bitmap arrives, so the result depends on whether the surface has been laid
            // out by then.
            int[] scaledSize = ImageUtils.computeScaledSize(resource.getWidth(),
                    resource.getHeight(),
                    playerView.surfaceView.getWidth(),
                    playerView.surfaceView.getHeight());
            // The existing params object is changed in place rather than replaced.
            ViewGroup.LayoutParams params = playerView.previewImage.getLayoutParams();
            params.width = scaledSize[0];
            params.height = scaledSize[1];
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // Guards against the preview image being null when the failure arrives.
        if (playerView.previewImage != null) {
            playerView.previewImage.setImageResource(DrawableIds.image_default);
        }
    }
}
