/*
 * Submits its PrivacyTeacherScreen's privacy settings on click, but only after that screen's
 * network check passes; otherwise the click does nothing here.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class CheckNetRetryListener implements View.OnClickListener {

    final PrivacyTeacherScreen screen;

    CheckNetRetryListener(PrivacyTeacherScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        if (!screen.checkNetConnected()) {
            return;
        }
        screen.submitPrivacySettings();
    }
}
