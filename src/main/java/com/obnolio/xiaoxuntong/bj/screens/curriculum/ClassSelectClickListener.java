/*
 * Passes the clicked view to the CurriculumScreen's showClassSelectPopWindow.
 */
package com.obnolio.xiaoxuntong.bj.screens.curriculum;

import android.view.View;

class ClassSelectClickListener implements View.OnClickListener {
    final CurriculumScreen screen;

    ClassSelectClickListener(CurriculumScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(final View v) {
        screen.showClassSelectPopWindow(v);
    }
}
