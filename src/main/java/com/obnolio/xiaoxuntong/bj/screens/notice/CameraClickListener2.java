/*
 * On click, asks the send-notice screen's engine to show screen 110; nothing else happens.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;

class CameraClickListener2 implements View.OnClickListener {
    final SendNoticeScreen screen;

    CameraClickListener2(SendNoticeScreen sendnoticescreen){
        screen = sendnoticescreen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.showScreen(110);
    }
}
