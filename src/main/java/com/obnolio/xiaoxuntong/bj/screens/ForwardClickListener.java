/*
 * Click handler for the password-change check screen that delegates to the screen's own
 * goBackToPrevious method.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
    final ChangePwdCheckScreen owner;

    ForwardClickListener(ChangePwdCheckScreen screen) {
        owner = screen;
    }

    @Override
    public void onClick(View view) {
        owner.goBackToPrevious();
    }
}
