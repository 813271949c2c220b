/*
 * Posts a runnable on the view after 16 ms, about one frame at 60 Hz.
 */
package com.obnolio.xiaoxuntong.bj.widget.photoview;

import android.view.View;

public class FrameScheduler {

    public static void postOnNextFrame(View view, Runnable runnable) {
        view.postDelayed(runnable, 16L);
    }
}
