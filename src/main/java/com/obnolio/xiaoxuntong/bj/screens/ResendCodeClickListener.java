/*
 * On click, has the engine of its FavoriteEditFragment show screen 60; the clicked view is
 * ignored.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ResendCodeClickListener implements View.OnClickListener {

    final FavoriteEditFragment screen;

    ResendCodeClickListener(FavoriteEditFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.engine.showScreen(60);
    }
}
