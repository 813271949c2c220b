/*
 * Photo-tap listener for a PhotoPagerAdapter that calls onBack on the adapter's owner screen for
 * any tap on the photo.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.widget.photoview.PhotoView2;

class PhotoTapFinishListener
implements PhotoView2.OnPhotoTapListener {
    final PhotoPagerAdapter owner;

    PhotoTapFinishListener(PhotoPagerAdapter photoPagerAdapter) {
        this.owner = photoPagerAdapter;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        this.owner.owner.onBack();
    }
}
