/*
 * Photo-tap listener for a ContactScreen that logs every tap. It calls onBack only when the
 * screen's photo view exists and is visible, and ignores all other taps.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.widget.photoview.PhotoView2;

class PhotoTapBackListener
implements PhotoView2.OnPhotoTapListener {
    final ContactScreen owner;

    PhotoTapBackListener(ContactScreen contactScreen) {
        this.owner = contactScreen;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        LogUtils2.logWarning("dcc", "onPhotoTap");
        // Only leave the screen while the enlarged photo is shown
        if (this.owner.photoView == null || this.owner.photoView.getVisibility() != View.VISIBLE) return;
        this.owner.onBack();
    }
}
