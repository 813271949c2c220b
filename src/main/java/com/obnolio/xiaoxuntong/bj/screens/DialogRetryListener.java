/*
 * On click, calls goBack on its UserInfoScreen; the clicked view itself is not used.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DialogRetryListener implements View.OnClickListener {

    final UserInfoScreen screen;

    DialogRetryListener(UserInfoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.goBack();
    }
}
