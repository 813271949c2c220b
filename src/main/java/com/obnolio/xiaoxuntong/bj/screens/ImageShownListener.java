/*
 * Glide calls one of the two methods when a page's request ends, and each one hides that page's
 * ProgressBar and does nothing else.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** Takes a page's progress away once its image has loaded or failed to. */
class ImageShownListener implements RequestListener<Drawable> {
    final ProgressBar progress;

    ImageShownListener(ProgressBar progress) {
        this.progress = progress;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        progress.setVisibility(View.GONE);
        // Returning false leaves the result to Glide, which still puts the error drawable or the
        // image on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
            boolean isFirstResource) {
        progress.setVisibility(View.GONE);
        return false;
    }
}
