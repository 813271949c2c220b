/*
 * Forwards clicks on the preview's top-bar left button, as wired in setupTopBar, to
 * NoticePreviewFragment.onBack().
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;

class PreviewBackListener implements View.OnClickListener {
    final NoticePreviewFragment owner;

    PreviewBackListener(NoticePreviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBack();
    }
}
