/*
 * Forwards every click on its view to the CurriculumScreen's onBack.
 */
package com.obnolio.xiaoxuntong.bj.screens.curriculum;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CurriculumScreen screen;

    BackClickListener(CurriculumScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(final View v) {
        screen.onBack();
    }
}
