/*
 * Forwards a tap on a publish-photo thumbnail to the adapter's photo callback, passing the
 * position and image view captured at bind time. The callback is called without a null check, so
 * it must be set before any tap.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.view.View;
import android.widget.ImageView;

/**
 * Listen to thumbnail click event
 * 
 */
class PhotoClickListener implements View.OnClickListener {

    private final PublishPhotoAdapter adapter;
    private final int position;
    private final ImageView imageView;

    PhotoClickListener(PublishPhotoAdapter adapter, int position, ImageView imageView) {
        this.adapter = adapter;
        this.position = position;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onPhotoClick(position, imageView);
    }
}
