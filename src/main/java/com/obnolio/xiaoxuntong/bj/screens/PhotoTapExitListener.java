package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.widget.photoview.PhotoView2;

/** A tap on a topic's image closes the full-screen viewer. */
class PhotoTapExitListener implements PhotoView2.OnPhotoTapListener {
    final ForumImagePagerAdapter owner;

    PhotoTapExitListener(ForumImagePagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        owner.owner.onBack();
    }
}
