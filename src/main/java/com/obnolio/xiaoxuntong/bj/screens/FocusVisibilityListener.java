/*
 * Shows the login screen's phone clear icon while the watched view has focus, and sets it to GONE,
 * taking no layout space, when focus leaves.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class FocusVisibilityListener implements View.OnFocusChangeListener {
    final LoginScreen owner;

    FocusVisibilityListener(LoginScreen ref) { this.owner = ref; }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        owner.phoneClearIcon.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }
}
