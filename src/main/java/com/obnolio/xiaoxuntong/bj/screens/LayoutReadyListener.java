/*
 * One-shot layout listener: on the first global layout pass it unregisters itself from srcPic's
 * observer, so later passes do not call initImageMatrix2 again.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PortraitClipScreen2 owner;

    LayoutReadyListener(PortraitClipScreen2 screen) {
        this.owner = screen;
    }

    @Override
    public void onGlobalLayout() {
        owner.srcPic.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        owner.initImageMatrix2();
    }
}
