/*
 * Click listener that forwards any click on its view to the photo-save screen's onBack, without
 * looking at which view was clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;

class DetailBackClickListener implements View.OnClickListener {
    final NoticePhotoSaveScreen screen;

    DetailBackClickListener(NoticePhotoSaveScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.onBack();
    }
}
