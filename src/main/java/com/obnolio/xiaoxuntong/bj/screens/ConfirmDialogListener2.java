/*
 * Dialog button handler on the login screen that accepts the verification-code prompt.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;
import android.view.View;

class ConfirmDialogListener2 implements DialogInterface.OnClickListener {
    final LoginScreen screen;

    ConfirmDialogListener2(LoginScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is set and the code field made visible before onGetVerifyCodeClick runs, so the
        // request starts with the screen already in its confirmed state.
        this.screen.verifyCodeConfirmed = true;
        this.screen.verifyCodeEdit.setVisibility(View.VISIBLE);
        this.screen.onGetVerifyCodeClick();
    }
}
