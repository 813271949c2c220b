package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * Empties the phone number field.
 */
class PhoneClearClickListener implements View.OnClickListener {
    final ChatFragment owner;

    PhoneClearClickListener(ChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.phoneNumberEdit.setText("");
    }
}
