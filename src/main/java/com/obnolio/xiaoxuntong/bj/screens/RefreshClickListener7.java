/*
 * Click handler that calls confirmPlay on the VideoPlayerScreen2 it holds, whichever view was
 * tapped.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class RefreshClickListener7 implements View.OnClickListener {
    final VideoPlayerScreen2 screen;

    RefreshClickListener7(VideoPlayerScreen2 screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        this.screen.confirmPlay();
    }
}
