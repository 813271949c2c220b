/*
 * Closes the image browser by going back whenever the photo is tapped, whatever the tap
 * coordinates.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.widget.photoview.PhotoView2;

class PhotoViewTapListener implements PhotoView2.OnPhotoTapListener { 

    final ImageBrowserFragment owner;

    PhotoViewTapListener(final ImageBrowserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPhotoTap(final View view, final float x, final float y) {
        owner.engine.goBack();
    }
}
