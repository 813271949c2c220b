/*
 * Click handler that returns from the forgot-password verify-code screen by calling its goBack
 * method whenever the bound view is tapped.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final ForgotPasswordVerifyCodeScreen owner;

    ActionClickListener(ForgotPasswordVerifyCodeScreen forgotPasswordVerifyCodeScreen) {
        this.owner = forgotPasswordVerifyCodeScreen;
    }

    @Override
    public void onClick(View v) {
        this.owner.goBack();
    }
}
