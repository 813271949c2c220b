/*
 * Click handler on the teacher phone privacy screen that calls sendPrivacyUpdate only when the
 * screen's network check passes; otherwise the click does nothing further.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class CheckedNetClickListener implements View.OnClickListener {
    final TeacherPhonePrivacyScreen screen;

    CheckedNetClickListener(TeacherPhonePrivacyScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        if (!screen.checkNetConnected()) {
            return;
        }
        screen.sendPrivacyUpdate();

    }
}
