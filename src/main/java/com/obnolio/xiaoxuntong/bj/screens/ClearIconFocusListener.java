/*
 * Shows its SmsLoginScreen's phone-number clear button while the watched view has focus. When
 * focus leaves, the button is hidden as GONE, so it takes no space.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ClearIconFocusListener implements View.OnFocusChangeListener {

    final SmsLoginScreen screen;

    ClearIconFocusListener(SmsLoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (!b) {
            screen.clearPhoneButton.setVisibility(View.GONE);
        } else {
            screen.clearPhoneButton.setVisibility(View.VISIBLE);
        }

    }
}
