/*
 * Focus listener for the send screen that calls toggleKeyboard only when its view gains focus;
 * losing focus does nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;

class InputFocusListener implements View.OnFocusChangeListener {
    final SendNoticeScreen screen;

    InputFocusListener(SendNoticeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.screen.toggleKeyboard();
        }
    }
}
