package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * Shows the password's clear icon only while the field has focus.
 */
class PasswordFocusListener implements View.OnFocusChangeListener {
    final LoginScreen owner;

    PasswordFocusListener(LoginScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        owner.passwordClearIcon.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }
}
