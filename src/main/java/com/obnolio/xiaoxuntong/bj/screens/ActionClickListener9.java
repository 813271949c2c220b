package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ActionClickListener9 implements View.OnClickListener {
    final LoginScreen owner;

    ActionClickListener9(LoginScreen chatScreen) {
        owner = chatScreen;
    }

    @Override
    public void onClick(View v) {
        // Opens the find-password flow from the login screen.
        owner.openFindPassword();
    }
}
