package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * Clears the phone number field.
 */
class ClearPhoneClickListener implements View.OnClickListener {
    final LoginScreen owner;

    ClearPhoneClickListener(LoginScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.phoneNumberEdit.setText("");
    }
}
