/*
 * Handles the change-password submit tap. The request is sent only if validation passes and then
 * the network check passes, so bad input is reported even when offline.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ChangePwdConfirmListener implements View.OnClickListener {

    final ChangePwdCheckScreen screen;

    ChangePwdConfirmListener(ChangePwdCheckScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        if (screen.validateInputs()) {
            if (!screen.checkNetConnected()) {
                return;
            }
            screen.sendChangePwdRequest();
        }
    }
}
