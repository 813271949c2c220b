package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * Top-bar back of the phone privacy screen; the boxes' changes are dropped.
 */
class ReloadClickListener implements View.OnClickListener {
    final TeacherPhonePrivacyScreen owner;

    ReloadClickListener(TeacherPhonePrivacyScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.engine.goBack();
    }
}
