/*
 * Click listener that closes the photo preview: it recycles the owner's bitmap if there is one,
 * hides the photo view and gives the top bar's left button a new BackClickListener.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class PreviewCloseListener implements android.view.View.OnClickListener {
    final PhotoHandler host;

    PreviewCloseListener(final PhotoHandler host) {
        this.host = host;
    }

    @Override
    public void onClick(final android.view.View v) {
        // 释放bitmap
        android.graphics.Bitmap bitmap = host.owner.bitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }
        host.owner.photoView.setVisibility(View.GONE);
        host.owner.topBar.getLeftBtn().setOnClickListener(host.owner.new BackClickListener());
    }
}
