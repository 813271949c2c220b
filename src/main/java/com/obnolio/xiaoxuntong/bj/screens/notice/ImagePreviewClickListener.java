/*
 * Click listener bound to one bitmap when it is built; any click asks the photo-save screen to
 * save that same bitmap, whichever view fired it.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.graphics.Bitmap;
import android.view.View;

class ImagePreviewClickListener implements View.OnClickListener {
    final NoticePhotoSaveScreen screen;
    final Bitmap bitmap;

    ImagePreviewClickListener(NoticePhotoSaveScreen screen, Bitmap bitmap) {
        this.screen = screen;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        screen.savePhoto(this.bitmap);
    }
}
