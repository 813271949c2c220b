/*
 * Top-bar right-button handler for the message screen: it reads the screen's messageType and asks
 * the engine to show screen 121, 122 or 123 for types 1, 2 or 3; any other type does nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class RightButtonClickListener implements View.OnClickListener {
    final NoticeMessageScreen screen;

    RightButtonClickListener(NoticeMessageScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (screen.messageType == 1) {
            ((BaseFragment) screen).engine.showScreen(121);
        } else if (screen.messageType == 2) {
            ((BaseFragment) screen).engine.showScreen(122);
        } else if (screen.messageType == 3) {
            ((BaseFragment) screen).engine.showScreen(123);
        }
    }
}
