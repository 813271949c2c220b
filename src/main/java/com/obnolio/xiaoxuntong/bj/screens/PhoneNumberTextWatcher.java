package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Phone field of PhoneNumberInputScreen: the find button follows whether a number is typed.
 */
class PhoneNumberTextWatcher implements TextWatcher {
    final PhoneNumberInputScreen screen;

    PhoneNumberTextWatcher(PhoneNumberInputScreen screen) {
        this.screen = screen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        screen.updateFindButton();
    }
}
