package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * Clears the password field.
 */
class ClearPasswordClickListener implements View.OnClickListener {
    final LoginScreen owner;

    ClearPasswordClickListener(LoginScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.passwordEdit.setText("");
    }
}
