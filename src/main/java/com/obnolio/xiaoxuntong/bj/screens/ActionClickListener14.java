/*
 * Click handler that sends any click to the owning change-phone verify-code screen's
 * exitToSettings, whichever view was clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ActionClickListener14 implements View.OnClickListener {
    final ChangePhoneVerifyCodeScreen owner;

    ActionClickListener14(ChangePhoneVerifyCodeScreen changePhoneVerifyCodeScreen) {
        this.owner = changePhoneVerifyCodeScreen;
    }

    @Override
    public void onClick(View view) {
        this.owner.exitToSettings();
    }
}
