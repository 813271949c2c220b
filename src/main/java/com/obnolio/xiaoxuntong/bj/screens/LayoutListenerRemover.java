/*
 * Global-layout listener for a PortraitClipScreen that waits until the image view has been laid
 * out, then sets up the clip matrix once the view's size is known.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.ViewTreeObserver;

class LayoutListenerRemover
implements ViewTreeObserver.OnGlobalLayoutListener {
    final PortraitClipScreen owner;

    LayoutListenerRemover(PortraitClipScreen portraitClipScreen) {
        this.owner = portraitClipScreen;
    }

    @Override
    public void onGlobalLayout() {
        // Run only once, after the first layout pass
        this.owner.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        this.owner.setupClipMatrix();
    }
}
