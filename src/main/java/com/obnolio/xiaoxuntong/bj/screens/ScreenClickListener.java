/*
 * Opens screen 12 through the engine when the teacher-info view is clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ScreenClickListener implements View.OnClickListener {
    final TeacherInfoFragment owner;

    ScreenClickListener(TeacherInfoFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.engine.showScreen(12);
    }
}
