/*
 * Clear button for the login screen's password field; tapping it sets the field to an empty
 * string.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class PasswordClearClickListener implements View.OnClickListener {
    final LoginScreen owner;

    PasswordClearClickListener(LoginScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.passwordEdit.setText("");
    }
}
