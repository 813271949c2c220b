/*
 * On click, sends the engine of its PrivacyTeacherScreen back a screen; no request is made.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final PrivacyTeacherScreen screen;

    RetryClickListener(PrivacyTeacherScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.engine.goBack();
    }
}
