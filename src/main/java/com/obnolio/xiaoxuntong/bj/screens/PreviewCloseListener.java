package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class PreviewCloseListener implements android.view.View.OnClickListener {
    final PreviewHolder host;

    PreviewCloseListener(final PreviewHolder host) {
        this.host = host;
    }

    @Override
    public void onClick(final android.view.View v) {
        // 释放bitmap
        android.graphics.Bitmap bitmap = host.screen.previewBitmap;
        // The bitmap may be null if no preview was loaded.
        if (bitmap != null) {
            bitmap.recycle();
        }
        host.screen.previewView.setVisibility(View.GONE);
        // Hands the left button back to ordinary back navigation once the preview is closed.
        host.screen.topBar.getLeftBtn().setOnClickListener(host.screen.new BackClickListener());
    }
}
