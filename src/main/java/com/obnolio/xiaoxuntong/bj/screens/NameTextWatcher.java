package com.obnolio.xiaoxuntong.bj.screens;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the name screen's confirm button only while the name is not empty.
 */
class NameTextWatcher implements TextWatcher {
    final ChangeNameFragment owner;

    NameTextWatcher(ChangeNameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.updateConfirmEnabled();
    }
}
