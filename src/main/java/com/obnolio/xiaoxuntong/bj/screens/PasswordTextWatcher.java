/*
 * After every edit, shows or hides the login screen's password clear icon based on the field's
 * content. The icon is visible while any text remains and gone once the field is empty.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the password's clear icon only while there is text.
 */
class PasswordTextWatcher implements TextWatcher {
    final LoginScreen owner;

    PasswordTextWatcher(LoginScreen owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The length is read after the edit has been applied, so deleting the last character hides
        // the icon at once.
        owner.passwordClearIcon.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
