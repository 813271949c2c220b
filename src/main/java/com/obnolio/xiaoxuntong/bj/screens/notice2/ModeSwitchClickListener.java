/*
 * Saves the current draft, then shows screen 110 when the engine reports a teacher and screen 109
 * otherwise.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;

class ModeSwitchClickListener implements View.OnClickListener {
    final SendPerformanceScreen screen;

    ModeSwitchClickListener(SendPerformanceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // The draft is saved while this screen still holds the input, before the switch.
        screen.saveDraft();
        if (screen.engine.isTeacher()) {
            screen.engine.showScreen(110);
        } else {
            screen.engine.showScreen(109);
        }

    }
}
