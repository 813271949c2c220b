/*
 * Gesture callback that forwards long presses to PhotoView2's long-click listener, passing the
 * view held in its viewRef, and does nothing when no listener is set.
 */
package com.obnolio.xiaoxuntong.bj.widget.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class LongPressListener extends GestureDetector.SimpleOnGestureListener {
    final PhotoView2 photoView;

    LongPressListener(PhotoView2 photoView) {
        this.photoView = photoView;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (photoView.longClickListener != null) {
            photoView.longClickListener.onLongClick((View) photoView.viewRef.get());
        }
    }
}
