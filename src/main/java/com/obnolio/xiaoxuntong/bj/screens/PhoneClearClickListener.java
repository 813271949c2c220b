/*
 * Clear button for the login screen's phone number field; tapping it sets the field to an empty
 * string.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class PhoneClearClickListener implements View.OnClickListener {
    final LoginScreen owner;

    PhoneClearClickListener(LoginScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.phoneNumberEdit.setText("");
    }
}
