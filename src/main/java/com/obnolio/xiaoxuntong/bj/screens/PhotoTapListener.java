/*
 * Closes the full-screen photo preview of MessageListScreen when the photo is tapped, but only if
 * that photo view exists and is visible.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.widget.photoview.PhotoView2;

class PhotoTapListener implements PhotoView2.OnPhotoTapListener {
    final MessageListScreen host;

    PhotoTapListener(MessageListScreen screen) {
        this.host = screen;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        LogUtils2.logWarning("dcc", "onPhotoTap");
        if(host.photoView != null && host.photoView.getVisibility() == View.VISIBLE) {
            host.cleanupPreview();
        }
    }
}
